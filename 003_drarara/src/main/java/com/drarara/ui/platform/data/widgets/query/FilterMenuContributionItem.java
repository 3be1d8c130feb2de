/*
 * Adds a drop-down toolbar button that lets the user create filters, switch saved filters on and
 * off, manage them, or enable or disable them all at once, and re-runs the query through
 * FiltersSupport after each change. fill builds the tool item and an empty menu.
 * updateFilterMenuContent then rebuilds the menu's items before each display, from the filters and
 * enabled IDs held by FiltersSupport. setFiltersSupport must be called before the menu is opened
 * or a filter is created, since every action reads it. The button action and the first menu entry
 * both go through createNewFilter.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.ToolItemOpenMenu;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.wizards.filters.DefineFilterWizard;
import com.drarara.ui.platform.data.wizards.filters.ManageUserFilterWizard;

import java.util.List;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * MenuContributionItem for filters.
 * 
 *
 */
public final class FilterMenuContributionItem extends ContributionItem {
	/**
	 * Source of the filters and enabled IDs, and the target of applyFiltersToQuery; it stays null
	 * until setFiltersSupport is called.
	 */
	private FiltersSupport mFiltersSupport;
	private final Shell mShell;
	/**
	 * Created in fill, so updateFilterMenuContent depends on fill having run first.
	 */
	private Menu mFilterMenu;
	/**
	 * Passed through to both wizards as their scope flag.
	 */
	private boolean mUseScopes;

	public FilterMenuContributionItem(Shell pShell) {
		mShell = pShell;
	}

	public void setUseScopes(boolean pDefineScope) {
		mUseScopes = pDefineScope;
	}

	public boolean isUseScopes() {
		return mUseScopes;
	}

	public void setFiltersSupport(FiltersSupport pFiltersSupport) {
		mFiltersSupport = pFiltersSupport;
	}

	@Override
	public void fill(ToolBar pParent, int pIndex) {
		final ToolItem filterDropDownItem = new ToolItem(pParent, SWT.DROP_DOWN);
		filterDropDownItem.setImage(CommonIcons.SEARCH.getImage());
		filterDropDownItem.setToolTipText(
				Messages.getString("UIViewTableViewer_ApplyUserDefinedFilters", RWT.getLocale())); //$NON-NLS-1$
		mFilterMenu = new Menu(pParent);
		// execute opens the define-filter wizard, and beforeDisplay rebuilds the items so the menu
		// reflects filters changed since it was last shown.
		new ToolItemOpenMenu(filterDropDownItem, mFilterMenu) {

			@Override
			protected void execute() {
				FilterMenuContributionItem.this.createNewFilter();
			}

			@Override
			protected void beforeDisplay() {
				updateFilterMenuContent();
			}
		};
	}

	public void updateFilterMenuContent() {
		// Items from the previous display are disposed so entries are not duplicated each time the
		// menu opens.
		for (final MenuItem item : mFilterMenu.getItems()) {
			item.dispose();
		}
		final MenuItem searchToolItem = new MenuItem(mFilterMenu, SWT.PUSH);
		searchToolItem.setImage(CommonIcons.SEARCH.getImage());
		searchToolItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent pE) {
				FilterMenuContributionItem.this.createNewFilter();
			}
		});
		searchToolItem.setText(Messages.getString("UIViewTableViewer_Search", RWT.getLocale())); //$NON-NLS-1$
		// The quick search filter, when set, comes first, followed by the persisted filters; the
		// manage wizard below receives this same list.
		final List<AbstractFilter> filters = mFiltersSupport.getAllFilters();
		for (final AbstractFilter filter : filters) {
			final MenuItem menuItem = new MenuItem(mFilterMenu, SWT.CHECK);
			if (filter.isValid()) {
				menuItem.setText(filter.getDisplayName(RWT.getLocale()));
			} else {
				menuItem.setText(Messages.getString("UIViewTableViewer_InvalidFilter", RWT.getLocale(), //$NON-NLS-1$
						filter.getDisplayName(RWT.getLocale())));
				// Reached only for invalid filters, so such an entry is shown disabled, under the
				// invalid-filter label.
				menuItem.setEnabled(filter.isValid());

			}
			// The filter stored as data marks this item as a filter entry for the apply-all and
			// clear-all handlers.
			menuItem.setData(filter);
			menuItem.setSelection(mFiltersSupport.isFilterIDEnabled(filter.getFilterID()));
			menuItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					// The item's new check state decides whether the ID is added to or removed
					// from the enabled set, and the query is re-run at once.
					mFiltersSupport.setFilterEnabled(filter.getFilterID(), menuItem.getSelection());
					// apply queries
					mFiltersSupport.applyFiltersToQuery();
				}
			});
		}
		new MenuItem(mFilterMenu, SWT.SEPARATOR);
		final MenuItem manageFilters = new MenuItem(mFilterMenu, SWT.NONE);
		manageFilters.setText(Messages.getString("UIViewTableViewer_ManageFilters", RWT.getLocale())); //$NON-NLS-1$
		manageFilters.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent pE) {
				final ManageUserFilterWizard wiz = new ManageUserFilterWizard(mFiltersSupport.getDataAccessContext(),
						mFiltersSupport.getView(), filters, mFiltersSupport.getEnabledFilterIDs(), mUseScopes);
				final WizardDialog dlg = new WizardDialog(mShell, wiz);
				// Cancelling leaves the enabled IDs and the stored filters unchanged; on OK, the
				// wizard's enabled set and filter list replace them.
				if (dlg.open() == Window.OK) {
					// apply selected filter flags
					mFiltersSupport.setEnabledFilterIDs(wiz.getCurrentEnabledIDs());
					mFiltersSupport.setAllFilters(wiz.getFilters());
					// apply queries
					mFiltersSupport.applyFiltersToQuery();
				}
			}
		});
		// Apply-all and clear-all appear only when at least one filter exists.
		if (!filters.isEmpty()) {
			final MenuItem applyAllFilters = new MenuItem(mFilterMenu, SWT.NONE);
			applyAllFilters.setText(Messages.getString("UIViewTableViewer_ApplyAll", RWT.getLocale()));
			applyAllFilters.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					// Only filter entries are given data, so the search, separator and command
					// items are skipped and the cast always meets a filter.
					for (final MenuItem item : mFilterMenu.getItems()) {
						if (item.getData() != null) {
							item.setSelection(true);
							mFiltersSupport.setFilterEnabled(((AbstractFilter) item.getData()).getFilterID(), true);
						}
					}
					mFiltersSupport.applyFiltersToQuery();
				}
			});
			final MenuItem clearAllFilters = new MenuItem(mFilterMenu, SWT.NONE);
			clearAllFilters.setText(Messages.getString("UIViewTableViewer_ApplyNone", RWT.getLocale()));
			clearAllFilters.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					for (final MenuItem item : mFilterMenu.getItems()) {
						if (item.getData() != null) {
							item.setSelection(false);
							mFiltersSupport.setFilterEnabled(((AbstractFilter) item.getData()).getFilterID(), false);
						}
					}
					mFiltersSupport.applyFiltersToQuery();
				}
			});
		}
	}

	protected void createNewFilter() {
		final List<AbstractFilter> filters = mFiltersSupport.getAllFilters();
		final DefineFilterWizard wiz = new DefineFilterWizard(mFiltersSupport.getDataAccessContext(),
				mFiltersSupport.getView(), filters, mFiltersSupport.getQuickSearch(), mUseScopes);
		final WizardDialog dlg = new WizardDialog(mShell, wiz);
		if (dlg.open() == Window.OK) {
			// When an existing filter was edited, its original ID is disabled first and the
			// result's ID is enabled next. If the ID is unchanged, for example editing A, A ends
			// up enabled; an edit that yields ID B leaves only B enabled. Doing these in the
			// reverse order would disable an unchanged ID.
			if (!wiz.isNewFilter()) {
				mFiltersSupport.setFilterEnabled(wiz.getOriginalID(), false);
			}
			mFiltersSupport.setFilterEnabled(wiz.getFilter().getFilterID(), true);
			// setAllFilters splits off the unpersisted filter as the quick search and stores the
			// rest before the query runs.
			mFiltersSupport.setAllFilters(wiz.getFilters());
			mFiltersSupport.applyFiltersToQuery();
		}
	}
}
