package com.drarara.mdm.dataui.paging;

import com.drarara.mdm.dataui.binding.value.PropertyChangePublisher;

/**
 * Data paging model.
 * <p>
 * Data paging supports paging through data,
 * i.e. dividing the data set into several pages.
 * </p>
 * <p>
 * Being able to count the total data amount and the number of data pages
 * is optional depending on the implementation.
 * </p>
 */
public interface DataPagingModel<T> extends PropertyChangePublisher {

	/**
	 * Page size property.
	 */
	String PAGE_SIZE_PROPERTY = "pageSize"; //$NON-NLS-1$

	/**
	 * Current data page property.
	 */
	String DATA_PAGE_PROPERTY = "dataPage"; //$NON-NLS-1$

	/**
	 * Total data count property.
	 */
	String DATA_COUNT_PROPERTY = "dataCount"; //$NON-NLS-1$

	/**
	 * Next data page available property.
	 */
	String NEXT_DATA_PAGE_AVAILABLE_PROPERTY = "nextDataPageAvailable"; //$NON-NLS-1$

	/**
	 * Previous data page available property.
	 */
	String PREVIOUS_DATA_PAGE_AVAILABLE_PROPERTY = "previousDataPageAvailable"; //$NON-NLS-1$

	/**
	 * Returns the page size (number of data elements per page).
	 *
	 * @return The page size
	 */
	int getPageSize();

	/**
	 * Sets the page size, i.e. the amount of data elements to be part of a data
	 * page.
	 * <p>
	 * Must be > 0.
	 * </p>
	 * <p>
	 * Setting the page size to another value than the current value will reset
	 * current paging.
	 * </p>
	 *
	 * @param size
	 *            The data page size
	 */
	void setPageSize(int size);

	/**
	 * Returns the current data page.
	 *
	 * @return The current data page
	 */
	DataPage<T> getDataPage();

	/**
	 * Returns the total amounts of data.
	 *
	 * @return The total amount of data (<code>-1</code> if not computed)
	 * @see #countData()
	 */
	long getDataCount();

	/**
	 * Switch to next data page.
	 *
	 * @return The new data page
	 * @throws IllegalStateException
	 *             If current data page is last data page in available data
	 */
	DataPage<T> nextDataPage();

	/**
	 * Switch to previous data page.
	 *
	 * @return The new data page
	 * @throws IllegalStateException
	 *             If current data page is first data page in available data
	 */
	DataPage<T> previousDataPage();

	/**
	 * Returns if next data page is available.
	 *
	 * @return <code>true</code> if there is a next data page,
	 *         <code>false</code> otherwise
	 */
	boolean isNextDataPageAvailable();

	/**
	 * Returns if previous data page is available.
	 *
	 * @return <code>true</code> if there is a previous data page,
	 *         <code>false</code> otherwise
	 */
	boolean isPreviousDataPageAvailable();

	/**
	 * Launches data count computation and returns the computed total data
	 * count.
	 * <p>
	 * If the operation returns <code>-1</code>, the data count could not have
	 * been determined.
	 * If data count is computed, and data is changed (add / delete) the
	 * data count has to be reset to <code>-1</code>.
	 * </p>
	 *
	 * @return The computed data count
	 */
	long countData();

	/**
	 * Resets the paging to first data page.
	 * <p>
	 * Resetting the paging also implies to reset the data count, i.e. reset it
	 * to <code>-1</code>.
	 * </p>
	 * <p>
	 * {@link DataPage} property is fired on paging reset.
	 * </p>
	 */
	void resetPaging();
}
