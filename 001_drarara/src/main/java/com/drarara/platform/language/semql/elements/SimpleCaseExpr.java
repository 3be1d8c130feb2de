/*
 * Holds a simple case expression: the value to compare, its when clauses in written order behind a
 * read-only view, and an else expression that is null when absent. For case s when 1 then 'a' end,
 * s is the searched expression and there is one clause.
 */
package com.drarara.platform.language.semql.elements;

import java.util.Collections;
import java.util.List;

/**
 * {@code case <expression> when <value> then <expression> ... [else <expression>] end}.
 */
public class SimpleCaseExpr extends SemQLElement implements ICaseExpr {

	private static final long serialVersionUID = 1L;

	/**
	 * Compared against the when value of each clause; it is stored once here rather than repeated
	 * in every clause.
	 */
	private final IExpression mSearchedExpression;
	private final List<SimpleCaseWhenClause> mWhenClauses;
	private final IExpression mElseExpression;

	public SimpleCaseExpr(IExpression pSearchedExpression, List<SimpleCaseWhenClause> pWhenClauses,
			IExpression pElseExpression, Position pPosition) {
		super(pPosition);
		mSearchedExpression = pSearchedExpression;
		mWhenClauses = Collections.unmodifiableList(pWhenClauses);
		mElseExpression = pElseExpression;
	}

	public IExpression getSearchedExpression() {
		return mSearchedExpression;
	}

	public List<SimpleCaseWhenClause> getWhenClauses() {
		return mWhenClauses;
	}

	@Override
	public IExpression getElseExpression() {
		return mElseExpression;
	}
}
