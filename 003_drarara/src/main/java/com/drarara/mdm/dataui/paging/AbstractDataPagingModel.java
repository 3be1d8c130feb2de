package com.drarara.mdm.dataui.paging;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.binding.value.AbstractPropertyChangePublisher;

import java.util.List;

/**
 * Basis class to support data paging.
 */
public abstract class AbstractDataPagingModel<T> extends
		AbstractPropertyChangePublisher implements DataPagingModel<T> {

	private List<T> currentData;

	/**
	 * -1 means the total count is not known yet.
	 */
	private long dataCount = -1;

	private int pageSize = -1;

	/**
	 * Zero-based index of the first element of the current page.
	 */
	private long startIndex = 0;

	private DataPage<T> oldDataPage;

	private boolean oldNextDataPageAvailable;

	private boolean oldPreviousDataPageAvailable;

	public AbstractDataPagingModel() {
		this(20);
	}

	public AbstractDataPagingModel(final int pageSize) {
		// Calls resetPaging, which invokes the abstract doFetchData while the subclass constructor
		// has not run yet, so subclasses must not rely on their own fields there.
		setPageSize(pageSize);
	}

	@Override
	public DataPage<T> getDataPage() {
		// Up to pageSize + 1 elements are fetched; the extra one only signals that a next page
		// exists. Example: page size 20 with 21 fetched elements gives a page of 20 and a next
		// page.
		if (currentData.size() > getPageSize()) {
			// Data set has been fetched with an additional data element to
			// determine if there is a next data page available as we don't
			// know the total data count.
			return new DataPage<T>(currentData.subList(0, getPageSize()), startIndex);
		}
		return new DataPage<T>(currentData, startIndex);
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void setPageSize(final int size) {
		Assert.assertArgumentCondition(size > 0, "pageSize must be > 0"); //$NON-NLS-1$
		// Setting the same size again does nothing and keeps the current page; any change goes
		// back to the first page.
		if (this.pageSize != size) {
			final int pageSize = this.pageSize;
			this.pageSize = size;
			firePropertyChange(PAGE_SIZE_PROPERTY, pageSize, size);
			// Reset paging on page size change
			resetPaging();
		}
	}

	@Override
	public long getDataCount() {
		return dataCount;
	}

	@Override
	public long countData() {
		setDataCount(doCountData());
		return getDataCount();
	}

	protected void setDataCount(final long dataCount) {
		final Long oldDataCount = getDataCount();
		// Compares two long values after unboxing, so equal counts never fire an event.
		if (oldDataCount != dataCount) {
			this.dataCount = dataCount;
			firePropertyChange(DATA_COUNT_PROPERTY, oldDataCount, Long.valueOf(dataCount));
		}
	}

	/**
	 * Performs the actual data count operation.
	 *
	 * @return The total amount of data
	 */
	protected abstract long doCountData();

	@Override
	public DataPage<T> nextDataPage() {
		if (!isNextDataPageAvailable()) {
			throw new IllegalStateException("No next data page available"); //$NON-NLS-1$
		}
		// The index moves before fetching; since the check above passed, the fetch at the new
		// index holds at least one element.
		startIndex += getPageSize();
		currentData = doFetchData(startIndex, getPageSize() + 1);
		dataPageChanged();
		return getDataPage();
	}

	@Override
	public DataPage<T> previousDataPage() {
		if (!isPreviousDataPageAvailable()) {
			throw new IllegalStateException("No previous data page available"); //$NON-NLS-1$
		}
		// Can go negative if startIndex was not a multiple of the page size, since only startIndex
		// > 0 is checked.
		startIndex -= getPageSize();
		currentData = doFetchData(startIndex, getPageSize() + 1);
		dataPageChanged();
		return getDataPage();
	}

	protected void dataPageChanged() {
		final DataPage<T> dataPage = getDataPage();
		// Events fire only when the page content or start index changed, which depends on DataPage
		// equality.
		if (!ObjectUtils.nullSafeEquals(dataPage, oldDataPage)) {
			final DataPage<T> oldDataPage = this.oldDataPage;
			this.oldDataPage = dataPage;
			firePropertyChange(DATA_PAGE_PROPERTY, oldDataPage, dataPage);
			nextDataPageAvailableChanged();
			previousDataPageAvailableChanged();
		}
	}

	protected void previousDataPageAvailableChanged() {
		final boolean previousDataPageAvailable = isPreviousDataPageAvailable();
		if (previousDataPageAvailable != oldPreviousDataPageAvailable) {
			oldPreviousDataPageAvailable = previousDataPageAvailable;
			firePropertyChange(PREVIOUS_DATA_PAGE_AVAILABLE_PROPERTY, !previousDataPageAvailable, previousDataPageAvailable);
		}
	}

	protected void nextDataPageAvailableChanged() {
		final boolean nextDataPageAvailable = isNextDataPageAvailable();
		if (nextDataPageAvailable != oldNextDataPageAvailable) {
			oldNextDataPageAvailable = nextDataPageAvailable;
			firePropertyChange(NEXT_DATA_PAGE_AVAILABLE_PROPERTY, !nextDataPageAvailable, nextDataPageAvailable);
		}
		// With no next page the last element is known, so the count is derived from it. Example:
		// start index 40 with 7 elements gives end index 46 and a count of 47. An empty first page
		// gives end index -1 and a count of 0.
		if (nextDataPageAvailable == false) {
			// We know end of data, so if it was none so far,
			// initialize data count now
			setDataCount(getDataPage().getEndIndex() + 1);
		}
	}

	/**
	 * Call to fetch data with given paging arguments.
	 * <p>
	 * The fact to retrieve no data must return an empty list (<code>null</code>
	 * cannot be used). If the data page that should be fetched starts outside
	 * existing data set, an empty data set must be returned instead of
	 * resetting the data page to another value.
	 * </p>
	 * <p>
	 * To return a data set with the specified page size, an additional data
	 * element must be requested, i.e. {@link #getPageSize()} + 1 data elements.
	 * The returned data set will indicate that the next data page available if
	 * this additional element is contained in the returned set. This particular
	 * element never needs to be part of the data page and will be taken away
	 * from the page after the operation. Performing this semantic to determine
	 * if next data page is available avoids having to traverse all data from
	 * the current data page to the last data when the total amount of data
	 * never needed to be computed.
	 * </p>
	 *
	 * @param startIndex
	 *            The start index of the data set to retrieve
	 * @param size
	 *            The number of data elements to retrieve (page size which will
	 *            be automatically increased by one)
	 * @return The fetched data set (an empty list if no data could be fetched
	 *         or the start index outside available data)
	 */
	protected abstract List<T> doFetchData(long startIndex, int size);

	@Override
	public boolean isPreviousDataPageAvailable() {
		if (startIndex > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isNextDataPageAvailable() {
		if (currentData.size() > getPageSize()) {
			return true;
		}
		return false;
	}

	@Override
	public void resetPaging() {
		// Clearing the count first lets dataPageChanged set it again if the first page turns out
		// to be the last.
		setDataCount(-1);
		startIndex = 0;
		currentData = doFetchData(0, getPageSize() + 1);
		dataPageChanged();
	}
}
