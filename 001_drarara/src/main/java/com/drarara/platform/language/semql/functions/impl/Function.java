/*
 * Implements a built-in function owned by a FunctionProvider, which creates it through the
 * package-private constructor and then adds its arguments one at a time with addArgument. The
 * provider is shared state: it supplies the localized description from its resource bundle and the
 * interpreter that writes SQL. rewriteToSQL hands the template and the SQL of the arguments to
 * that interpreter and appends the result.
 */
package com.drarara.platform.language.semql.functions.impl;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.platform.language.semql.functions.IArgument;
import com.drarara.platform.language.semql.functions.IFunction;
import com.drarara.platform.language.semql.functions.NoSuchArgumentException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A built-in SemQL function of a {@link FunctionProvider}. Its SQL rewrite expression, when it has
 * one, is a template interpreted with the SQL of the call's arguments bound to {@code args}.
 */
public class Function implements IFunction {

	private final FunctionProvider mProvider;
	private final String mName;
	private final boolean mAggregateFunction;
	private final String mSQLRewriteExpression;
	/**
	 * Grows only through addArgument, so its order is the order in which arguments were declared.
	 */
	private final List<IArgument> mArguments = new ArrayList<>();

	Function(FunctionProvider pProvider, String pName, boolean pAggregateFunction, String pSQLRewriteExpression) {
		mProvider = pProvider;
		mName = pName;
		mAggregateFunction = pAggregateFunction;
		mSQLRewriteExpression = pSQLRewriteExpression;
	}

	/**
	 * Each argument is an anonymous object bound to this function, so getFunction returns the
	 * owner; a repeated name is accepted, and getArgument then finds the first one added.
	 */
	public IArgument addArgument(final String pName, final boolean pOptional, final boolean pVarArray) {
		final IArgument argument = new IArgument() {
			@Override
			public String getName() {
				return pName;
			}

			@Override
			public IFunction getFunction() {
				return Function.this;
			}

			@Override
			public boolean isOptional() {
				return pOptional;
			}

			@Override
			public boolean isVarArray() {
				return pVarArray;
			}
		};
		mArguments.add(argument);
		return argument;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getDescription(Locale pLocale) {
		// The key is Function_ plus the name, for example Function_UPPER_Description for a
		// function named UPPER; the provider returns the key itself when the bundle lacks it.
		return mProvider.getLabel("Function_" + mName + "_Description", pLocale);
	}

	@Override
	public List<IArgument> getArguments() {
		// A read-only view over the live list, so arguments added later also appear in it.
		return Collections.unmodifiableList(mArguments);
	}

	@Override
	public IArgument getArgument(String pName) throws NoSuchArgumentException {
		for (IArgument argument : mArguments) {
			if (argument.getName().equals(pName)) {
				return argument;
			}
		}
		throw new NoSuchArgumentException(pName);
	}

	@Override
	public boolean isAggregateFunction() {
		return mAggregateFunction;
	}

	@Override
	public boolean isBuiltin() {
		return true;
	}

	@Override
	public String getSQLRewriteExpression() {
		return mSQLRewriteExpression;
	}

	@Override
	public void rewriteToSQL(StringBuilder pBuilder, List<String> pArgumentSQLFragments) {
		final ThreadSafeInterpreter interpreter = mProvider.getInterpreter();
		// The argument fragments are bound to the single variable args, in argument order, and
		// whatever the interpreter returns is appended to the builder.
		pBuilder.append(interpreter.interpret(mSQLRewriteExpression, Collections.singletonMap("args", pArgumentSQLFragments)));
	}

	@Override
	public String toString() {
		return mName;
	}
}
