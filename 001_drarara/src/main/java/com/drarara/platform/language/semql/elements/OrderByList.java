/*
 * Holds the criteria of an order by clause in the order written, so the first entry is the main
 * sort key and later ones only break ties; the list is read-only.
 */
package com.drarara.platform.language.semql.elements;

import java.util.Collections;
import java.util.List;

/**
 * The comma separated criteria of an order by clause.
 */
public class OrderByList extends SemQLElement {

	private static final long serialVersionUID = 1L;

	private final List<OrderByExpr> mOrderByExprs;

	public OrderByList(List<OrderByExpr> pOrderByExprs, Position pPosition) {
		super(pPosition);
		mOrderByExprs = Collections.unmodifiableList(pOrderByExprs);
	}

	public List<OrderByExpr> getOrderByExprs() {
		return mOrderByExprs;
	}
}
