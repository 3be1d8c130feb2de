/*
 * Holds a parsed null test as an immutable node: the tested expression and a flag that is true for
 * the is not null form, both set at construction.
 */
package com.drarara.platform.language.semql.elements;

/**
 * {@code <expression> is [not] null}.
 */
public class ConditionNull extends SemQLElement implements ICondition {

	private static final long serialVersionUID = 1L;

	private final IExpression mExpr;
	private final boolean mNotNull;

	public ConditionNull(IExpression pExpr, boolean pNotNull, Position pPosition) {
		super(pPosition);
		mExpr = pExpr;
		mNotNull = pNotNull;
	}

	public IExpression getExpr() {
		return mExpr;
	}

	public boolean isNotNull() {
		return mNotNull;
	}
}
