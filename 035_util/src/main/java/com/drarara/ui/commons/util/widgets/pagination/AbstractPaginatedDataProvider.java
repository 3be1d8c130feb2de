package com.drarara.ui.commons.util.widgets.pagination;

import java.util.List;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;

/**
 * Defines Paginated access to an ensemble of records.
 * <p/>
 * Users can use this class as a helper to implement {@link IPaginatedDataProvider}, but should call {@link #setQuery(QueryAdapter)} every time the query changes, 
 * and implement the {@link #queryPageRecords(QueryAdapter)} and {@link #countRecords(QueryAdapter)} methods accordingly.
 */
public abstract class AbstractPaginatedDataProvider implements IPaginatedDataProvider {
	
	/**
	 * Tells which cached results a query change makes stale: the total count, the page records, or
	 * both.
	 */
	public static class QueryChangeImpact {
		private boolean mCountObsolete;
		private boolean mDataObsolete;
		public QueryChangeImpact(boolean countObsolete, boolean dataObsolete) {
			mCountObsolete=countObsolete;
			mDataObsolete=dataObsolete;
		}
		public boolean isCountObsolete() {
			return mCountObsolete;
		}
		public boolean isDataObsolete() {
			return mDataObsolete;
		}
	}
	
	
	/** Page size value */
	private IObservableValue mPageSize=new WritableValue(20,Integer.class);
	
	/**
	 *  The number of records
	 */
	private IObservableValue mRecordCountObservable=new WritableValue(IPaginatedDataProvider.UNKNOWN_COUNT,Long.class);
	
	/**
	 *  true if filters were applied on the data provider.
	 * This value is managed by the implementation. 
	 */
	protected IObservableValue mFilteredObservable=new WritableValue(false, Boolean.class);
	
	
	/**
	 * The records of the current page. 
	 */
	private IObservableList mPageRecords=new WritableList();
	
	
	/**
	 * The index of first element in current page.
	 * This value is managed by the implementation.
	 */
	private IObservableValue mFirstElementIndexObservable=new WritableValue(0L, Long.class);
	
	
	/**
	 * The index of last element displayed in {@link #mPageRecords}.
	 * This value is managed by the implementation.
	 */
	private IObservableValue mLastElementIndexObservable=new WritableValue(0L, Long.class);
	
	private IObservableValue mPreviousPageObservable=new WritableValue(false, Boolean.class);
	private IObservableValue mNextPageObservable=new WritableValue(false, Boolean.class);
	
	
	/** true if changes are suspended */
	private boolean mSuspendUpdate=false;
	
	/**
	 * Current query parameters.
	 */
	private QueryAdapter mNextQuery=null;
	
	
	/**
	 * Null until the first update runs; used to compute the change impact of the next query.
	 */
	private QueryAdapter mLastExecutedQuery=null;
	
	/**
	 * Both start obsolete so the first update fetches data and tries a count.
	 */
	private boolean mCountObsolete=true;
	private boolean mPageRecordsObsolete = true;
	
	private CountMode mCountMode=CountMode.MANUAL;
	private boolean mForceNextCount=false;
	
	
	public final boolean isAutoUpdateSuspended() {
		return mSuspendUpdate;
	}
	
	public final void suspendAutoUpdate() {
		mSuspendUpdate=true;
	}
	
	public final void resumeAutoUpdate() {
		mSuspendUpdate=false;
		updateIfNotSuspended();
	}
	
	public final void setCountMode(CountMode pCountMode) {
		if (pCountMode==null) {
			throw new IllegalArgumentException("CountMode is mandatory");
		}
		mCountMode=pCountMode;
	}
	
	
	public final CountMode getCountMode() {
		return mCountMode;
	}
	
	
	/**
	 * Forces a count query even in MANUAL mode, unless the last page is already reached.
	 */
	public final void refreshCount() {
		mCountObsolete = true;
		mForceNextCount=true;
		updateIfNotSuspended();
		
	}

	/**
	 * Marks both data and count obsolete, but the count query still only runs in AUTOMATIC mode,
	 * on a forced refresh or at the last page.
	 */
	public final void refreshData() {
		mPageRecordsObsolete = true;
		mCountObsolete = true;
		updateIfNotSuspended();
		
	}

	public final void setPageSize(int pPageSize) {
		mPageSize.setValue(pPageSize);
		if (this.mNextQuery != null) {
			// Changing the page size returns to the first page.
			mNextQuery=this.mNextQuery.copyWithNewPage(0, pPageSize);
		}
		updateIfNotSuspended();
		
	}

	public final void nextPage() {
		if (hasNextPage()) {
			int pageSize = getPageSize();
			// No null check: hasNextPage is only true after an update that had a query.
			mNextQuery = this.mNextQuery.copyWithNewPage(this.mNextQuery.getStartIndex() + pageSize, pageSize);
			updateIfNotSuspended();
		}
	}

	public final void previousPage() {
		if (hasPreviousPage()) {
			int pageSize = getPageSize();
			long startIndex= this.mNextQuery.getStartIndex() - pageSize;
			// Guards against a negative start when the current start is not a multiple of the page
			// size.
			if (startIndex>=0) {
				mNextQuery = this.mNextQuery.copyWithNewPage(startIndex, pageSize);
				updateIfNotSuspended();
			}
		}
		
	}

	
	/**
	 * Changes the current query and update.
	 * @param query the new query. Can be <ul><li>Initial query parameters</li><li>the same object, but with modified parameters</li></ul>
	 */
	protected final void setQuery(QueryAdapter query) {
		if (query==null) {
			throw new IllegalArgumentException("query is mandatory");
		}
		this.mNextQuery=query;
		updateIfNotSuspended();
	}

	/** 
	 * Send a new paginated query if the update is not suspended. 
	 */
	protected final void updateIfNotSuspended() {
		// While suspended, calls only change mNextQuery and the flags; the fetch happens on
		// resume.
		if (!mSuspendUpdate) {
			// Nothing runs until setQuery has been called at least once.
			if (this.mNextQuery==null) {
				return;
			}
			// Local copies so the query change impact adds to, but never clears, obsolescence
			// flagged by refreshData or refreshCount.
			boolean countObsolete = mCountObsolete;
			boolean pageRecordsObsolete = mPageRecordsObsolete;
			
			//Detect impact on cache
			if (mLastExecutedQuery!=null) {
				// Compares against the last executed query only; on the first update both flags
				// stay at their initial true.
				QueryChangeImpact impacts = this.mNextQuery.computeChangeImpact(this.mLastExecutedQuery);
				countObsolete = countObsolete || impacts.isCountObsolete();
				pageRecordsObsolete = pageRecordsObsolete || impacts.isDataObsolete();
			}
			
			//Update filtering state
			mFilteredObservable.setValue(this.mNextQuery.isFiltered());
			
			//Actual update depending on cache invalidation.
			
			if (pageRecordsObsolete) {
				//Add +1 to the page size to detect whether a next page exists.
				QueryAdapter queryPlusOneRecord = this.mNextQuery.copyWithNewPage(this.mNextQuery.getStartIndex(), getPageSize()+1);
				List<?> queriedRecords = queryPageRecords(queryPlusOneRecord);
				mPageRecords.clear();
				// The page was fetched with one extra record; if it came back, a next page exists
				// and the extra record is dropped. Example: page size 20, 21 records returned, 20
				// kept and next page enabled.
				if (queriedRecords.size()>this.mNextQuery.getPageSize()) {
					mPageRecords.addAll(queriedRecords.subList(0, this.mNextQuery.getPageSize()));
					mNextPageObservable.setValue(true);
				} else {
					mPageRecords.addAll(queriedRecords);
					mNextPageObservable.setValue(false);
				}
				mPreviousPageObservable.setValue(this.mNextQuery.getStartIndex()>0);
				
				// An empty first page shows 0 to 0 instead of 1 to 0. An empty page further on
				// still reports start+1 as first index.
				if (mPageRecords.size()==0 && this.mNextQuery.getStartIndex()==0) {
					//Case when a search without any record was made.
					mFirstElementIndexObservable.setValue(0L);
					mLastElementIndexObservable.setValue(0L);
				} else {
					// Indices shown are 1-based. Example: start index 40 with 20 records gives 41
					// to 60.
					mFirstElementIndexObservable.setValue(this.mNextQuery.getStartIndex()+1);
					mLastElementIndexObservable.setValue(this.mNextQuery.getStartIndex()+mPageRecords.size());
				}
				mPageRecordsObsolete = false;
			}
			
			if (countObsolete) {
				long newRecordCount=UNKNOWN_COUNT;
				//Computes row count if requested or if the current page has reached the end
				if (!hasNextPage()) {
					newRecordCount = (Long)getLastElementIndexObservable().getValue();
				} else if (mCountMode==CountMode.AUTOMATIC || mForceNextCount) {
					newRecordCount = countRecords(this.mNextQuery);
				} else {
					newRecordCount = IPaginatedDataProvider.UNKNOWN_COUNT;
				}
				// A forced count applies to one update only, whether or not it ran.
				mForceNextCount=false;
				updateRecordCount(newRecordCount);
				// An unknown count stays obsolete so it is retried on the next update; a known
				// count is kept until a query change or refresh marks it obsolete.
				mCountObsolete=(newRecordCount==UNKNOWN_COUNT);
			}
			
			// Recorded only when not suspended, so changes made while suspended are compared in a
			// single step on resume.
			this.mLastExecutedQuery = this.mNextQuery;
			
		}
		
	}

	

	/**
	 * The index of first element in current page.
	 * This value is managed by the implementation.
	 */
	public IObservableValue getFirstElementIndexObservable() {
		return mFirstElementIndexObservable;
	}

	
	/**
	 * The index of last element displayed in {@link #getObservablePageRecords()}.
	 * This value is managed by the implementation.
	 */
	public IObservableValue getLastElementIndexObservable() {
		return mLastElementIndexObservable;
	}

	/**
	 * true if filters were applied on the data provider.
	 * This value is managed by the implementation.
	 */
	public IObservableValue getFilteredObservable() {
		return mFilteredObservable;
	}

	/** true if there is a next page */
	public IObservableValue getNextPageObservable() {
		return mNextPageObservable;
	}
	
	
	public boolean hasNextPage() {
		return (Boolean)mNextPageObservable.getValue();
	}
	
	
	/** true if there is a previous page */
	public IObservableValue getPreviousPageObservable() {
		return mPreviousPageObservable;
	}
	
	
	public int getPageSize() {
		return (Integer)mPageSize.getValue();
	}
	
	public boolean hasPreviousPage() {
		return (Boolean)mPreviousPageObservable.getValue();
	}
	
	/**
	 *  The records of the current page. 
	 */
	public IObservableList getObservablePageRecords() {
		return mPageRecords;
	}
	
	private void updateRecordCount(long pRecordCount) {
		this.mRecordCountObservable.setValue(pRecordCount);
	}

	public long getRecordCount() {
		return (Long)mRecordCountObservable.getValue();
	}

	public IObservableValue getRecordCountObservable() {
		return mRecordCountObservable;
	}
	
	/**
	 * Query a page of records according to the given pagination query parameters. 
	 * @return A list containing the next records to be displayed, that is a list of size <i>x</i> where <i>x</i> is at most {@link QueryAdapter#getPageSize()}
	 * <p/>
	 * The returned list can have a size of <i>x</i>+1 where this last element will be ignored. 
	 * 
	 */
	protected abstract List<?> queryPageRecords(QueryAdapter pQuery);
	
	/**
	 * Counts elements depending on current pagination query parameters.
	 */
	protected abstract long countRecords(QueryAdapter pQuery);
	
	
	/**
	 * Observables created here are disposed here; mPageRecords is not disposed.
	 */
	public void dispose() {
		//Cleanup observables
		mPageSize.dispose();
		mRecordCountObservable.dispose();
		mFirstElementIndexObservable.dispose();
		mLastElementIndexObservable.dispose();
		mFilteredObservable.dispose();
		mPreviousPageObservable.dispose();
		mNextPageObservable.dispose();
	}
}
