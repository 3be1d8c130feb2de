/*
 * Holds one sort criterion of an order by clause: the expression to sort on, the direction as a
 * descending flag and where nulls go, all fixed at construction. OrderByList gathers these
 * criteria in order.
 */
package com.drarara.platform.language.semql.elements;

/**
 * {@code <expression> [asc|desc] [nulls first|nulls last]}.
 */
public class OrderByExpr extends SemQLElement {

	private static final long serialVersionUID = 1L;

	/**
	 * Where null values go; UNSPECIFIED leaves the database default.
	 */
	public enum NullsOrdering {
		UNSPECIFIED, FIRST, LAST
	}

	private final IExpression mExpression;
	private final boolean mDescending;
	/**
	 * Stored as given; UNSPECIFIED means the text asked for no particular placement of nulls.
	 */
	private final NullsOrdering mNullsOrdering;

	public OrderByExpr(IExpression pExpression, boolean pDescending, NullsOrdering pNullsOrdering, Position pPosition) {
		super(pPosition);
		mExpression = pExpression;
		mDescending = pDescending;
		mNullsOrdering = pNullsOrdering;
	}

	public IExpression getExpression() {
		return mExpression;
	}

	public boolean isDescending() {
		return mDescending;
	}

	public NullsOrdering getNullsOrdering() {
		return mNullsOrdering;
	}
}
