/*
 * Parsed node for a range test, holding the tested expression, the lower and upper bounds, and a
 * negation flag.
 */
package com.drarara.platform.language.semql.elements;

/**
 * {@code <expression> [not] between <min> and <max>}.
 */
public class ConditionBetween extends SemQLElement implements ICondition {

	private static final long serialVersionUID = 1L;

	private final IExpression mExpr;
	/**
	 * When true, the condition holds for values outside the min to max range rather than inside
	 * it.
	 */
	private final boolean mNotBetween;
	private final IExpression mMinExpr;
	private final IExpression mMaxExpr;

	public ConditionBetween(IExpression pExpr, boolean pNotBetween, IExpression pMinExpr, IExpression pMaxExpr,
			Position pPosition) {
		super(pPosition);
		mExpr = pExpr;
		mNotBetween = pNotBetween;
		mMinExpr = pMinExpr;
		mMaxExpr = pMaxExpr;
	}

	public IExpression getExpr() {
		return mExpr;
	}

	public boolean isNotBetween() {
		return mNotBetween;
	}

	public IExpression getMinExpr() {
		return mMinExpr;
	}

	public IExpression getMaxExpr() {
		return mMaxExpr;
	}
}
