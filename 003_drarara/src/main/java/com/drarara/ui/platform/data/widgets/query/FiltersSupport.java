package com.drarara.ui.platform.data.widgets.query;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Use this abstract class to benefit from the query filter capability. You need to
 * implement a simple {@link FiltersSupport#applyFiltersToQuery()}
 * 
 *
 */
public abstract class FiltersSupport {
	/**
	 * Identity of a filter is its ID object; equality and hashing of those IDs decide duplicates.
	 */
	private Set<Object> mEnabledFiltersId = new HashSet<Object>();
	private AbstractFilter mQuickSearch = null;
	private IView mView;
	private IDataAccessContext mDataAccessContext;

	public FiltersSupport(IView pView, IDataAccessContext pDataAccessContext) {
		mView = pView;
		mDataAccessContext = pDataAccessContext;
	}

	public IView getView() {
		return mView;
	}

	public IDataAccessContext getDataAccessContext() {
		return mDataAccessContext;
	}

	/**
	 * Returns all filters (predefined and quick search)
	 */
	public List<AbstractFilter> getAllFilters() {
		final List<AbstractFilter> persistedFilters = loadPersistedFitlers();
		final List<AbstractFilter> allFilters = new ArrayList<AbstractFilter>(persistedFilters.size() + 1);
		if (mQuickSearch != null) {
			allFilters.add(mQuickSearch);
		}
		allFilters.addAll(persistedFilters);
		return allFilters;
	}

	public AbstractFilter getQuickSearch() {
		return mQuickSearch;
	}

	/**
	 * Set all filter including predefined and quicksearch
	 * @param pFilters
	 */
	public void setAllFilters(List<AbstractFilter> pFilters) {

		// store predefined filters
		List<AbstractFilter> persistedFilters = new ArrayList<AbstractFilter>(pFilters);
		mQuickSearch = null;
		for (Iterator<AbstractFilter> iterator = persistedFilters.iterator(); iterator.hasNext();) {
			AbstractFilter abstractFilter = iterator.next();
			if (!abstractFilter.isPersisted()) {
				mQuickSearch = abstractFilter;
				iterator.remove();
			}
		}
		storePersistedFilters(persistedFilters);
	}

	public void setEnabledFilterIDs(Set<Object> pFilterIDs) {
		// Copies the argument, so later changes to the caller's set do not affect this state.
		mEnabledFiltersId = new HashSet<Object>(pFilterIDs);
	}

	/**
	 * Returns the live set; callers that modify it change the enabled state directly.
	 */
	public Set<Object> getEnabledFilterIDs() {
		return mEnabledFiltersId;
	}

	public void setFilterEnabled(Object pFilterID, boolean pEnabled) {
		if (pEnabled) {
			mEnabledFiltersId.add(pFilterID);
		} else {
			mEnabledFiltersId.remove(pFilterID);
		}
	}

	/**
	 * Default storage is the preferences. Override it if needed.
	 */
	protected void storePersistedFilters(List<AbstractFilter> pPersistedFilters) {
		DataPreferenceHelper.storeUserDefinedFilters(mView, mDataAccessContext, pPersistedFilters);
	}

	/**
	 * Default loading is the preferences. Override it if needed.
	 */
	protected List<AbstractFilter> loadPersistedFitlers() {
		return DataPreferenceHelper.loadUserDefinedViewFilters(mView, mDataAccessContext);
	}

	/**
	 * Executes the query with the filter criteria.
	 */
	protected abstract void applyFiltersToQuery();

	public void clearEnabledFilters() {
		mEnabledFiltersId.clear();
	}

	public boolean isFilterIDEnabled(Object pID) {
		return mEnabledFiltersId.contains(pID);
	}

	/**
	 * Filters are stored before the enabled IDs are replaced, and the query runs last.
	 */
	public void applyFiltersExternally(List<AbstractFilter> pAllFilters, Set<Object> pEnabledFilterIDs) {
		setAllFilters(pAllFilters);
		setEnabledFilterIDs(pEnabledFilterIDs);
		applyFiltersToQuery();
	}
}
