/*
 * Holds one sort key of a query, a SemQL expression and its direction, both fixed at construction;
 * asc and desc are shortcuts for the constructor with the flag false or true.
 */
package com.drarara.platform.data.core.datamgr;

/**
 * A SemQL expression a query sorts on, ascending or descending.
 */
public class OrderByCriteria {

	private final String mExpression;
	private final boolean mDescending;

	public OrderByCriteria(final String pExpression, final boolean pDescending) {
		mExpression = pExpression;
		mDescending = pDescending;
	}

	public static OrderByCriteria asc(final String pExpression) {
		return new OrderByCriteria(pExpression, false);
	}

	public static OrderByCriteria desc(final String pExpression) {
		return new OrderByCriteria(pExpression, true);
	}

	public String getExpression() {
		return mExpression;
	}

	public boolean isDescending() {
		return mDescending;
	}

	@Override
	public String toString() {
		// Always names the direction, so asc("NAME") prints as "NAME asc".
		return mExpression + (mDescending ? " desc" : " asc");
	}
}
