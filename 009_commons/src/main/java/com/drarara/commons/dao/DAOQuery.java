/*
 * Holds the three parts of a DAO query, each null when absent. Instances never change after
 * construction and compare and hash by value, so equal queries can serve as map keys.
 */
package com.drarara.commons.dao;

import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.util.lang.ObjectUtils;

/**
 * A query of a DAO: a filter, an order and a page, each optional (null).
 */
public class DAOQuery {

	private final IFilterDefinition mFilter;

	private final OrderBy mOrderBy;

	private final PageCriteria mPageCriteria;

	public DAOQuery(IFilterDefinition pFilter) {
		// A filter alone, with no order and no page.
		this(pFilter, null, null);
	}

	public DAOQuery(IFilterDefinition pFilter, OrderBy pOrderBy) {
		this(pFilter, pOrderBy, null);
	}

	public DAOQuery(IFilterDefinition pFilter, OrderBy pOrderBy, PageCriteria pPageCriteria) {
		mFilter = pFilter;
		mOrderBy = pOrderBy;
		mPageCriteria = pPageCriteria;
	}

	public IFilterDefinition getFilter() {
		return mFilter;
	}

	public OrderBy getOrderBy() {
		return mOrderBy;
	}

	public PageCriteria getPageCriteria() {
		return mPageCriteria;
	}

	@Override
	public boolean equals(Object pObj) {
		if (!(pObj instanceof DAOQuery)) {
			return false;
		}
		DAOQuery other = (DAOQuery) pObj;
		// Compares the three parts with null-safe equality, so two queries that both lack a filter
		// and an order can still be equal.
		return ObjectUtils.nullSafeEquals(mFilter, other.mFilter) && ObjectUtils.nullSafeEquals(mOrderBy, other.mOrderBy)
				&& ObjectUtils.nullSafeEquals(mPageCriteria, other.mPageCriteria);
	}

	@Override
	public int hashCode() {
		return ObjectUtils.arrayHashCode(new Object[] { mFilter, mOrderBy, mPageCriteria });
	}

	@Override
	public String toString() {
		// Absent parts print as null.
		return "where " + mFilter + " order by " + mOrderBy + " page " + mPageCriteria; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
