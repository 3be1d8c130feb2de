/*
 * Parsed node for a binary comparison: a left and a right expression joined by one operator from a
 * fixed set, each operator carrying its own written form.
 */
package com.drarara.platform.language.semql.elements;

/**
 * The comparison of two expressions ({@code a = b}, {@code a < b} ...).
 */
public class ComparisonCondition extends SemQLElement implements ICondition {

	private static final long serialVersionUID = 1L;

	/**
	 * The comparison operators, with their SemQL (and SQL) text.
	 */
	public enum Operator {
		/**
		 * Each constant stores its text, which toSemQL returns; for example, NOT_EQUAL gives !=.
		 */
		EQUAL("="), NOT_EQUAL("!="), LESS_THAN("<"), LESS_OR_EQUAL("<="), GREATER_THAN(">"), GREATER_OR_EQUAL(">=");

		private final String mSemQL;

		Operator(String pSemQL) {
			mSemQL = pSemQL;
		}

		public String toSemQL() {
			return mSemQL;
		}
	}

	private final IExpression mLeftExpr;
	private final Operator mOperator;
	private final IExpression mRightExpr;

	public ComparisonCondition(IExpression pLeftExpr, Operator pOperator, IExpression pRightExpr, Position pPosition) {
		// The values are stored as given, with no null checks.
		super(pPosition);
		mLeftExpr = pLeftExpr;
		mOperator = pOperator;
		mRightExpr = pRightExpr;
	}

	public IExpression getLeftExpr() {
		return mLeftExpr;
	}

	public Operator getOperator() {
		return mOperator;
	}

	public IExpression getRightExpr() {
		return mRightExpr;
	}
}
