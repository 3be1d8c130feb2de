/*
 * Holds a searched case expression: its when clauses in the order written, behind a read-only
 * view, and an else expression that is null when the text has no else branch.
 */
package com.drarara.platform.language.semql.elements;

import java.util.Collections;
import java.util.List;

/**
 * {@code case when <condition> then <expression> ... [else <expression>] end}.
 */
public class SearchedCaseExpr extends SemQLElement implements ICaseExpr {

	private static final long serialVersionUID = 1L;

	private final List<SearchedCaseWhenClause> mWhenClauses;
	private final IExpression mElseExpression;

	public SearchedCaseExpr(List<SearchedCaseWhenClause> pWhenClauses, IExpression pElseExpression,
			Position pPosition) {
		super(pPosition);
		// Order is kept as given because, as in SQL, the first clause whose condition holds gives
		// the result.
		mWhenClauses = Collections.unmodifiableList(pWhenClauses);
		mElseExpression = pElseExpression;
	}

	public List<SearchedCaseWhenClause> getWhenClauses() {
		return mWhenClauses;
	}

	@Override
	public IExpression getElseExpression() {
		return mElseExpression;
	}
}
