/*
 * Pairs a value to compare with the searched expression of a simple case and the expression
 * yielded on a match; it is not a SemQLElement, so it carries no position.
 */
package com.drarara.platform.language.semql.elements;

import java.io.Serializable;

/**
 * A {@code when <value> then <expression>} branch of a simple case expression.
 */
public class SimpleCaseWhenClause implements Serializable {

	private static final long serialVersionUID = 1L;

	private final IExpression mWhenExpression;
	private final IExpression mThenExpression;

	public SimpleCaseWhenClause(IExpression pWhenExpression, IExpression pThenExpression) {
		mWhenExpression = pWhenExpression;
		mThenExpression = pThenExpression;
	}

	public IExpression getWhenExpression() {
		return mWhenExpression;
	}

	public IExpression getThenExpression() {
		return mThenExpression;
	}
}
