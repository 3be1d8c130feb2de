/*
 * A query the provider pages through: its page window, copies with a new window, change impact
 * against the last executed query, and filtering.
 */
package com.drarara.ui.commons.util.widgets.pagination;

public interface QueryAdapter {
	
	long getStartIndex();
	
	int getPageSize();
	
	public QueryAdapter copyWithNewPage(long pStartIndex, int pPageSize);

	public AbstractPaginatedDataProvider.QueryChangeImpact computeChangeImpact(QueryAdapter pLastExecutedQuery);

	boolean isFiltered();

}
