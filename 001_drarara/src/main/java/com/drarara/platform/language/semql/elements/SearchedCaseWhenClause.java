/*
 * Pairs a condition with the value a searched case expression yields when that condition holds; it
 * is not a SemQLElement, so it carries no position of its own.
 */
package com.drarara.platform.language.semql.elements;

import java.io.Serializable;

/**
 * A {@code when <condition> then <expression>} branch of a searched case expression.
 */
public class SearchedCaseWhenClause implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ICondition mWhenCondition;
	private final IExpression mThenExpression;

	public SearchedCaseWhenClause(ICondition pWhenCondition, IExpression pThenExpression) {
		mWhenCondition = pWhenCondition;
		mThenExpression = pThenExpression;
	}

	public ICondition getWhenCondition() {
		return mWhenCondition;
	}

	public IExpression getThenExpression() {
		return mThenExpression;
	}
}
