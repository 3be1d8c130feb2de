/*
 * Holds one page of query results: the query, its page criteria and the rows appended by addRow,
 * which callers see through a read-only view of the same list. Page navigation is computed from
 * the criteria, treating the end index as the last row of the page.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.platform.data.core.datamgr.IDataPage;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * Simple implementation of {@link IDataPage}.
 *
 *
 */
public class DataPage implements IDataPage {

	private PageCriteria mPageCriteria;
	private Query mQuery;
	private List<IDataRow> mRows = new ArrayList<>();
	/**
	 * Live read-only view: rows added later through addRow show up in it.
	 */
	private List<IDataRow> mUnmodifiable = Collections.unmodifiableList(mRows);

	protected DataPage(	Query pQuery,
						PageCriteria pPageCriteria) {
		mQuery = pQuery;
		mPageCriteria = pPageCriteria;
	}

	@Override
	public Query getQuery() {
		return mQuery;
	}

	@Override
	public PageCriteria getPageCriteria() {
		return mPageCriteria;
	}

	@Override
	public List<IDataRow> getRows() {
		return mUnmodifiable;
	}

	public void addRow(IDataRow pRow) {
		mRows.add(pRow);
	}

	@Override
	public boolean hasNextPage(long pTotalRowCount) {
		// Example: a page covering 0..9 and 25 rows in total gives 25 > 10, so a next page exists;
		// with exactly 10 rows it does not.
		if (pTotalRowCount > getPageCriteria().getEndIndex() + 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean hasPreviousPage() {
		if (getPageCriteria().getStartIndex() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public PageCriteria getNextPageCriteria() {
		// The next page starts right after the end index; the previous one starts one page size
		// before the start index, both with the same size.
		return new PageCriteria(getPageCriteria().getEndIndex() + 1, getPageCriteria().getPageSize());
	}

	@Override
	public PageCriteria getPreviousPageCriteria() {
		return new PageCriteria(getPageCriteria().getStartIndex() - getPageCriteria().getPageSize(), getPageCriteria().getPageSize());
	}

}
