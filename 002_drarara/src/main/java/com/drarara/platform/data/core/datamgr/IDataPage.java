package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.commons.PageCriteria;

import java.util.List;

/**
 * {@link IDataPage} facets a page obtained from a query execution.
 * 
 *
 */
public interface IDataPage {
	
	/**
	 * @return the query for which this page was generated
	 */
	Query getQuery();
	
	/**
	 * @return the criterias indicating how the query was paginated.
	 */
	PageCriteria getPageCriteria();
	
	/**
	 * @return the data rows of this page.
	 */
	List<IDataRow> getRows();

	/**
	 * @param pPageSize
	 * @return true if there are following pages
	 */
	boolean hasNextPage(long pPageSize);
	
	/**
	 * @return the next page criteria after this page
	 */
	PageCriteria getNextPageCriteria();

	/**
	 * @return the page criteria before this page
	 */
	PageCriteria getPreviousPageCriteria();

	/**
	 * @return true if there are previous pages
	 */
	boolean hasPreviousPage();
}
