/*
 * Holds a parsed like test as an immutable node: the tested expression, a flag for the negated
 * form and the pattern expression, all fixed at construction.
 */
package com.drarara.platform.language.semql.elements;

/**
 * {@code <expression> [not] like <pattern>}.
 */
public class ConditionLike extends SemQLElement implements ICondition {

	private static final long serialVersionUID = 1L;

	private final IExpression mExpr;
	/**
	 * True for the not like form; the tested expression and the pattern are kept the same either
	 * way.
	 */
	private final boolean mNotLike;
	private final IExpression mPattern;

	public ConditionLike(IExpression pExpr, boolean pNotLike, IExpression pPattern, Position pPosition) {
		super(pPosition);
		mExpr = pExpr;
		mNotLike = pNotLike;
		mPattern = pPattern;
	}

	public IExpression getExpr() {
		return mExpr;
	}

	public boolean isNotLike() {
		return mNotLike;
	}

	public IExpression getPattern() {
		return mPattern;
	}
}
