package com.drarara.platform.language.semql.parsing.functions;

import com.drarara.platform.language.semql.functions.IArgument;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the syntax of a function: one variant per number of optional arguments given, and the
 * full syntax with the optional arguments between brackets.
 */
public class FunctionSyntaxHelper {

	/**
	 * A way of calling the function, with the place of its first parameter in the text.
	 */
	public final class FunctionVariant {

		private final List<String> mParams;

		FunctionVariant(List<String> pParams) {
			mParams = pParams;
		}

		public FunctionSyntaxHelper getFunctionHelper() {
			return FunctionSyntaxHelper.this;
		}

		public int getParamCount() {
			return mParams.size();
		}

		public String getStringRepresentation() {
			return mFunction.getName() + "(" + String.join(", ", mParams) + ")";
		}

		/**
		 * The index of the first character of the first parameter in the string representation.
		 */
		public int getFirstParamStartPos() {
			return mFunction.getName().length() + 1;
		}

		/**
		 * The index following the last character of the first parameter.
		 */
		public int getFirstParamEndPos() {
			return getFirstParamStartPos() + (mParams.isEmpty() ? 0 : mParams.get(0).length());
		}
	}

	private final IFunction mFunction;

	public FunctionSyntaxHelper(IFunction pFunction) {
		mFunction = pFunction;
	}

	public IFunction getFunction() {
		return mFunction;
	}

	public FunctionVariant[] getFunctionVariants() {
		final List<FunctionVariant> variants = new ArrayList<>();
		final List<String> params = new ArrayList<>();
		for (IArgument argument : mFunction.getArguments()) {
			if (argument.isOptional() || argument.isVarArray()) {
				variants.add(new FunctionVariant(new ArrayList<>(params)));
			}
			params.add(argument.isVarArray() ? argument.getName() + "..." : argument.getName());
		}
		variants.add(new FunctionVariant(params));
		return variants.toArray(new FunctionVariant[variants.size()]);
	}

	/**
	 * For example {@code SUBSTR(string, position [, length])}.
	 */
	public String getFullSyntax() {
		final StringBuilder syntax = new StringBuilder(mFunction.getName()).append('(');
		int closing = 0;
		boolean first = true;
		for (IArgument argument : mFunction.getArguments()) {
			if (argument.isOptional() || argument.isVarArray()) {
				syntax.append(" [");
				closing++;
			}
			syntax.append(first ? "" : ", ").append(argument.getName()).append(argument.isVarArray() ? "..." : "");
			first = false;
		}
		for (int i = 0; i < closing; i++) {
			syntax.append(']');
		}
		return syntax.append(')').toString();
	}
}
