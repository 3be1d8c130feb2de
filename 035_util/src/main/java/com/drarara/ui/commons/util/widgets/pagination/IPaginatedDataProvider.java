package com.drarara.ui.commons.util.widgets.pagination;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Definition of paginated data.
 *
 */
public interface IPaginatedDataProvider {
	
	/**
	 * Sentinel for a count not yet computed; real counts are never negative.
	 */
	public static final long UNKNOWN_COUNT=-1;
	
	
	public enum CountMode {
		/**
		 * The count query is executed only when requested, or when the last page is reached.<br/>
		 * @see #refreshCount()
		 */
		MANUAL, 
		/**
		 * The count query is executed after a data query is executed. In this case, REFRESH_DATA query will also execute the count query<br/>
		 * @see #refreshData()
		 */
		AUTOMATIC,};

		
	/**
	 * Releases the observables handed out by this provider; listeners should be removed before.
	 */
	public void dispose();


	/** ReExecutes the data synchronization. */
	public void refreshData();
	
	/**
	 * Does nothing when no next page exists.
	 */
	public void nextPage();
	
	/**
	 * Does nothing when no previous page exists.
	 */
	public void previousPage();
	
	/**
	 * Implementations may reset to the first page.
	 */
	public void setPageSize(int pPageSize);
	
	public int getPageSize();
	
	/** Refresh the total number of elements.
	 */
	public void refreshCount();
	
	/**
	 * Set the computation mode for the element count.
	 * @see #getRecordCount()
	 */
	public void setCountMode(CountMode pCountMode);
	
	/**
	 * Get the computation mode for the element count.
	 * @see #getRecordCount()
	 */
	public CountMode getCountMode();
	
	
	/**
	 * The index of first element in current page.
	 * This value is managed by the implementation.
	 * <p/>
	 * If the number of element is null, starts at 0.
	 */
	public IObservableValue getFirstElementIndexObservable();
	

	/**
	 * The index of last element displayed in {@link #getObservablePageRecords()}.
	 * This value is managed by the implementation. 
	 * <p/>
	 * If the number of element is null, starts at 0.
	 */
	public IObservableValue getLastElementIndexObservable();
	
	/**
	 * true if filters were applied on the data provider.
	 * This value is managed by the implementation.
	 */
	public IObservableValue getFilteredObservable();
	

	/** true if there is a next page */
	public IObservableValue getNextPageObservable();
	
	
	/**
	 * Reflects the last executed query, not the pending one.
	 */
	public boolean hasNextPage();
	
	
	/** true if there is a previous page */
	public IObservableValue getPreviousPageObservable();
	
	public boolean hasPreviousPage();

	
	/**
	 *  The records of the current page. 
	 */
	public IObservableList getObservablePageRecords();
	
	
	
	/**
	 *  The number of available records or<br/>
	 *  <ul>
	 *  <li>{@link #UNKNOWN_COUNT} if the count was not made. In other words, if CountMode is MANUAL, then {@link #refreshCount()} must be called to execute the count query.</li>
	 *  	<li>-1 if the row count is unknown (not computed)</li>
	 *  	<li>The number of records when known</li>
	 *  </ul>
	 */
	public IObservableValue getRecordCountObservable();
	
	
	/**
	 *  The number of available records or<br/>
	 *  <ul>
	 *  <li>{@link #UNKNOWN_COUNT} if the count was not made. In other words, if CountMode is MANUAL, then {@link #refreshCount()} must be called to execute the count query.</li>
	 *  	<li>-1 if the row count is unknown (not computed)</li>
	 *  	<li>The number of records when known</li>
	 *  </ul>
	 */
	public long getRecordCount();

	/** 
	 * Suspends automatic updates. 
	 * Data fetch and value updates are not sent.
	 * @see #refreshData()
	 * @see #refreshCount()
	 */
	public void suspendAutoUpdate();
	
	
	/**
	 *  Resume suspended automatic updates. 
	 * Data fetch and value updates will be applied.
	 * Calling this method has immediate effect and refresh the data accordingly to changes made during the suspended period.
	 * @see #refreshData()
	 * @see #refreshCount()
	 */
	public void resumeAutoUpdate();
	

	/** @see #suspendAutoUpdate() */
	public boolean isAutoUpdateSuspended();
	
}
