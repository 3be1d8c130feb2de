/*
 * Checks that calling setAllFilters with a shorter list drops a non-persisted quick search that
 * the new list no longer contains. An anonymous FiltersSupport keeps the persisted filters in a
 * local list instead of real storage and does nothing when filters are applied. That way the test
 * exercises only the bookkeeping between setAllFilters and getAllFilters.
 */
package com.drarara.ui.platform.data.widgets.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The filters of a table: the user's saved filters and the quick search, as the Manage Filters dialog sets them.
 */
public class FiltersSupportTest {

	@Test
	void aQuickSearchDeletedInManageFiltersIsNoLongerListed() {
		new ApplicationContextImpl().start();
		// The view is a proxy whose every method answers null, so nothing here depends on a real
		// model.
		final IView view = (IView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IView.class },
				(pProxy, pMethod, pArgs) -> null);
		final List<AbstractFilter> stored = new ArrayList<AbstractFilter>();
		final FiltersSupport filters = new FiltersSupport(view, null) {
			@Override
			protected void applyFiltersToQuery() {
			}

			@Override
			protected void storePersistedFilters(List<AbstractFilter> pPersistedFilters) {
				stored.clear();
				stored.addAll(pPersistedFilters);
			}

			// Returns a copy, so FiltersSupport can change the stored list only through
			// storePersistedFilters.
			@Override
			protected List<AbstractFilter> loadPersistedFitlers() {
				return new ArrayList<AbstractFilter>(stored);
			}
		};
		final AbstractFilter saved = filter(view, "Large customers");
		final AbstractFilter quickSearch = filter(view, "Search");
		// setPersisted(false) is what sets this filter apart from the saved one.
		quickSearch.setPersisted(false);
		filters.setAllFilters(List.of(quickSearch, saved));

		// the user deletes the quick search in the Manage Filters dialog and presses OK
		filters.setAllFilters(List.of(saved));

		// Only the saved filter may remain, and it must be the very instance that was passed in.
		assertEquals(List.of(saved), filters.getAllFilters());
	}

	private static AbstractFilter filter(IView pView, String pName) {
		return new AbstractFilter(pView, pName, null) {
			@Override
			public QueryCondition buildQueryCondition(IBindNameProvider pBindNameProvider) {
				return new QueryCondition("Revenue > 1000");
			}
		};
	}
}
