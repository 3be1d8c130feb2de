package com.drarara.platform.language.semql.elements;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * {@code <expression> [not] in (<value>, ...)}, or {@code <expression> [not] in <table function call>}.
 */
public class ConditionIn extends SemQLElement implements ICondition {

	private static final long serialVersionUID = 1L;

	/**
	 * Where the values tested by an in condition come from.
	 */
	public interface InValuesSource extends Serializable {
	}

	/**
	 * A list of expressions.
	 */
	public static class InExpressionsList implements InValuesSource {

		private static final long serialVersionUID = 1L;

		private final List<IExpression> mInExpressions;

		public InExpressionsList(List<IExpression> pInExpressions) {
			// The list is wrapped, not copied, so the caller must not change it afterwards; a null
			// list throws NullPointerException.
			mInExpressions = Collections.unmodifiableList(pInExpressions);
		}

		public List<IExpression> getInExpressions() {
			return mInExpressions;
		}
	}

	/**
	 * The rows returned by a table function.
	 */
	public static class InTableFunctionCallResults extends FunctionCall implements InValuesSource {

		private static final long serialVersionUID = 1L;

		/**
		 * Call parameters get the same read-only wrapping as any other function call.
		 */
		public InTableFunctionCallResults(String pQualifiedName, List<IExpression> pCallParams, Position pPosition) {
			super(pQualifiedName, pCallParams, pPosition);
		}
	}

	private final IExpression mExpr;
	private final boolean mNotIn;
	/**
	 * The nested InExpressionsList and InTableFunctionCallResults are the two kinds of source
	 * declared here.
	 */
	private final InValuesSource mValueSetSource;

	public ConditionIn(IExpression pExpr, boolean pNotIn, InValuesSource pValueSetSource, Position pPosition) {
		super(pPosition);
		mExpr = pExpr;
		mNotIn = pNotIn;
		mValueSetSource = pValueSetSource;
	}

	public IExpression getExpr() {
		return mExpr;
	}

	public boolean isNotIn() {
		return mNotIn;
	}

	public InValuesSource getValueSetSource() {
		return mValueSetSource;
	}
}
