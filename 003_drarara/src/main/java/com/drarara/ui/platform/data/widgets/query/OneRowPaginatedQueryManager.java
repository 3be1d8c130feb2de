/*
 * Shows a PaginatedQueryManager one row at a time. mValue holds the absolute index of the current
 * row and serves as both the first and the last element index. Moving forward or back steps that
 * index by one and asks the delegate to change page when the index leaves its range. updateList
 * then copies the row at that offset in the delegate's page into a one-element list. autoUpdate
 * recomputes the next and previous flags, and counts, filtering, count mode and suspension are all
 * passed to the delegate.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.ui.commons.util.widgets.pagination.IPaginatedDataProvider;

import java.util.List;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An {@link IPaginatedDataProvider} returning only one row at a time, based on the contents of a {@link PaginatedQueryManager} page
 * 
 *
 */
public class OneRowPaginatedQueryManager implements IPaginatedDataProvider{

	private static final Logger sLogger = LoggerFactory.getLogger(OneRowPaginatedQueryManager.class);

	private PaginatedQueryManager mDelegate;
	
	/**
	 * The absolute index of the current row, on the same scale as the delegate's first and last
	 * element indexes, and starting at 0.
	 */
	private WritableValue mValue = new WritableValue(Long.valueOf(0L), Long.class);
	private IObservableValue mPreviousPageObservable = new WritableValue(Boolean.valueOf(false), Boolean.class);
	private IObservableValue mNextPageObservable = new WritableValue(Boolean.valueOf(false), Boolean.class);
	/**
	 * Holds at most one row, the current one; list listeners are attached to it through
	 * setCurrentListChangeListener.
	 */
	private IObservableList mOneDataRowList = new WritableList();
	private IListChangeListener mCurrentListChangeListener = null;

    public OneRowPaginatedQueryManager(PaginatedQueryManager pDelegate) {
        super();
        mDelegate = pDelegate;
    }
    /**
     * Replaces the listener registered on the single-row list
     * @param mListener
     */
    public void setCurrentListChangeListener(IListChangeListener mListener) {
    	// The old listener is removed before the new one is added, so at most one listener set
    	// through this method is attached at a time.
    	if(mCurrentListChangeListener != null) {
    		getObservablePageRecords().removeListChangeListener(mCurrentListChangeListener);
    	}
    	if(mListener != null) {
    		getObservablePageRecords().addListChangeListener(mListener);
    		mCurrentListChangeListener = mListener;
    	}
    }
    /**
     * Find the position of this DataRow in the Paginated query manager and updates the value
     * @param pDataRow
     */
	public void setDataRow(IDataRow pDataRow) {
		// Only the delegate's current page is searched, using equals, so a row that is on another
		// page is not found.
		List<Object> rows = mDelegate.getObservablePageRecords();
		for (int i=0;i<rows.size();i++)
		{
			if(pDataRow.equals(rows.get(i))) {
				// For example, if the delegate's page starts at index 21 and the row is at
				// position 3, the current index becomes 24.
				long currentIndice =((Long)mDelegate.getFirstElementIndexObservable().getValue()) + i;
				mValue.setValue(currentIndice);
				// The flags are updated, but the single-row list stays as it was until updateList
				// or a navigation call.
				autoUpdate();
				return;
			}
		}
		// When the row is not found, the index and the flags are left unchanged.
		sLogger.error("Something wrong in pagination widget Data Row {} indice has not been found", pDataRow);
	}
	
	/**
	 * Disposes only the observables this class owns; the delegate is not disposed here.
	 */
	public void dispose() {
		this.mValue.dispose();
		this.mNextPageObservable.dispose();
		this.mPreviousPageObservable.dispose();
		this.mOneDataRowList.dispose();
	}

	public void refreshData() {
		mDelegate.refreshData();
		autoUpdate();		
	}
	/**
	 * Puts the row at the current index into the single-row list
	 */
	public void updateList() {
		long currentIndice = ((Long)mValue.getValue());
		// The position in the page is the current index minus the delegate's first index; for
		// example, 24 − 21 = 3. The index must fall inside the delegate's current page, or
		// List.get throws.
		IDataRow dataRow = (IDataRow) this.mDelegate.getObservablePageRecords().get((int)(currentIndice - ((Long)mDelegate.getFirstElementIndexObservable().getValue())));
		// The first row is added, and later rows replace element 0, so the list never grows past
		// one entry.
		if(mOneDataRowList.isEmpty()) {
			mOneDataRowList.add(dataRow);
		}
		else {
			mOneDataRowList.set(0, dataRow);
		}
	}
	
	public void nextPage() {
		if(hasNextPage()) {
			long currentIndice = ((Long)mValue.getValue());
			currentIndice++;
			mValue.setValue(currentIndice);
			// The delegate must turn its page before updateList reads from it. For example, with a
			// last index of 30, moving to 31 calls the delegate's nextPage, and 31 is then taken
			// relative to the new first index.
			if(currentIndice>((Long)mDelegate.getLastElementIndexObservable().getValue())) {
				mDelegate.nextPage();
			}		
			autoUpdate();		
			updateList();
		}
		
	}

	public void previousPage() {
		if(hasPreviousPage()) {
			long currentIndice = ((Long)mValue.getValue());
			currentIndice--;
			mValue.setValue(currentIndice);
			// In the same way, stepping below the delegate's first index moves the delegate back a
			// page before the row is read.
			if(currentIndice<((Long)mDelegate.getFirstElementIndexObservable().getValue())) {
				mDelegate.previousPage();
			}		
			autoUpdate();		
			updateList();
		}
	}

	/**
	 * The page size is always one row here, so requests to change it are ignored.
	 */
	public void setPageSize(int pPageSize) {
		//Do nothing
	}
	
	@Override
	public int getPageSize() {
		return 1;
	}

	public void refreshCount() {
		mDelegate.refreshCount();
		autoUpdate();
	}
	
	public void setCountMode(CountMode pCountMode) {
		mDelegate.setCountMode(pCountMode);
	}
	
	public CountMode getCountMode() {
		return mDelegate.getCountMode();
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public IObservableValue getFirstElementIndexObservable() {
		// The first and the last element index are the same observable, since each page is a
		// single row.
		return mValue;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public IObservableValue getLastElementIndexObservable() {
		return mValue;
	}

	public IObservableValue getFilteredObservable() {
		return mDelegate.getFilteredObservable();
	}

	public IObservableValue getNextPageObservable() {
		return mNextPageObservable;
	}

	public boolean hasNextPage() {
		return ((Boolean)mNextPageObservable.getValue());
	}

	/**
	 * Updates the utility observables (next, previous, ....)
	 */
	protected final void autoUpdate() {
		// While the delegate's auto update is suspended, the next and previous flags keep their
		// last values.
		if(!mDelegate.isAutoUpdateSuspended()) {
			long currentIndice = ((Long)mValue.getValue());
			long delegateLastElementIndex = ((Long)mDelegate.getLastElementIndexObservable().getValue());		
			// Next is allowed if the delegate has another page or the current row is before the
			// delegate's last index; for example, index 24 with a last index of 30 gives true.
			this.mNextPageObservable.setValue(mDelegate.hasNextPage() || (currentIndice<delegateLastElementIndex));
			// Previous is allowed only when the current index is greater than 1; an index of 1
			// gives false.
			this.mPreviousPageObservable.setValue(currentIndice>1);
		}
	}

	public IObservableValue getPreviousPageObservable() {
		return mPreviousPageObservable;
	}
	
	@Override
	public boolean hasPreviousPage() {
		return ((Boolean)mPreviousPageObservable.getValue());
	}

	public IObservableList getObservablePageRecords() {
		return mOneDataRowList;
	}

	@Override
	public IObservableValue getRecordCountObservable() {
		return mDelegate.getRecordCountObservable();
	}

	public long getRecordCount() {
		return mDelegate.getRecordCount();
	}

	public void suspendAutoUpdate() {
		mDelegate.suspendAutoUpdate();
		
	}

	public void resumeAutoUpdate() {
		mDelegate.resumeAutoUpdate();
	}

	public boolean isAutoUpdateSuspended() {
		return mDelegate.isAutoUpdateSuspended();
	}
}
