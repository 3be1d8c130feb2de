/*
 * Shows a titled, paged grid of activities: a toolbar row (contextual task actions, paging
 * controls, paging toolbar), a separator, a title label, then the activity grid. The page size is
 * kept in step both ways between the paging model and a preference store entry, and two guard
 * flags stop each update from echoing back. doCreateControl builds the widgets and then registers
 * three listeners; dispose removes whichever were registered and disposes the toolbars and paging
 * widget. Each "dataPage" event from the model copies the current page's activities into the grid.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.actions.ResponsiveActionGroupToolBar;
import com.drarara.mdm.dataui.paging.DataPage;
import com.drarara.mdm.dataui.paging.DataPaging;
import com.drarara.mdm.dataui.paging.DataPagingModel;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionGroupToolBar;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.ClickVertizingStrategy;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
import com.drarara.ui.commons.util.actions.SimpleClickVertizingStrategy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class DataPagingActivityList extends AbstractActivityList {

	/**
	 * Preference key holding the page size as an int; read in the constructor, written when the
	 * model's page size changes, and watched for outside changes.
	 */
	public static final String PAGE_SIZE_USERPREF = "activityList.pageSize";
	private final DataPagingModel<IActivity> dataPagingModel;
	private PropertyChangeListener dataPagePropertyChangeHandler;
	private final DataPaging<IActivity> dataPaging;
	private ActionGroupToolBar dataPagingToolbar;
	private ActionGroupToolBar contextualToolbar;
	private ActionGroup displaySettingsActionGroup;
	private PropertyChangeListener pageSizePropertyChangeHandler;
	private IPropertyChangeListener pageSizeUserPrefChangeHandler;
	/**
	 * True only while a preference value is being pushed into the model, so the resulting
	 * "pageSize" event is not written back to the preferences.
	 */
	private boolean updatingPageSizeProperty;
	/**
	 * True only while the model's page size is being written to the preferences, so the resulting
	 * preference event is not pushed back into the model.
	 */
	private boolean updatingPageSizeUserPref;
	private final String title;

	private class DataPagePropertyChangeHandler implements PropertyChangeListener {

		/**
		 * Filling the grid at construction shows the current page at once, before any event; it is
		 * created in doCreateControl after the grid control exists.
		 */
		public DataPagePropertyChangeHandler() {
			handleDataPageChange(dataPagingModel.getDataPage());
		}

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			handleDataPageChange(dataPagingModel.getDataPage());
		}
	}

	private class PageSizePropertyChangeHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			handlePageSizePropertyChange(dataPagingModel.getPageSize());
		}

	}

	private class PageSizeUserPrefChangeHandler implements IPropertyChangeListener {

		@Override
		public void propertyChange(final org.eclipse.jface.util.PropertyChangeEvent event) {
			// The store reports changes to every key, so all but the page size key are ignored;
			// the new value must be an Integer, since it is cast and then unboxed.
			if (PAGE_SIZE_USERPREF.equals(event.getProperty())) {
				handlePageSizeUserPrefChange((Integer) event.getNewValue());
			}
		}
	}

	public DataPagingActivityList(final String title, final DataPagingModel<IActivity> dataPagingModel) {
		this.title = title;
		this.dataPagingModel = Assert.assertArgumentNotNull(dataPagingModel, "dataPagingModel");
		// A page size of 0 from getInt is treated as unset and the store's default is used; e.g. a
		// stored 25 sets the page size to 25, while 0 falls back to getDefaultInt.
		if (getPreferenceStore().getInt(PAGE_SIZE_USERPREF) != 0) {
			this.dataPagingModel.setPageSize(getPreferenceStore().getInt(PAGE_SIZE_USERPREF));
		} else {
			this.dataPagingModel.setPageSize(getPreferenceStore().getDefaultInt(PAGE_SIZE_USERPREF));
		}
		// Built after the page size is set, so the paging widget starts from the configured size.
		this.dataPaging = new DataPaging<>(this.dataPagingModel);
	}

	/**
	 * @return the dataPagingModel
	 */
	public DataPagingModel<IActivity> getDataPagingModel() {
		return dataPagingModel;
	}

	/**
	 * DataPage is only iterated here, so its activities are copied into a list presized to the
	 * page's size before being handed to the grid.
	 */
	private void handleDataPageChange(final DataPage<IActivity> dataPage) {
		final List<IActivity> activities = new ArrayList<>(dataPage.size());
		for (IActivity activity : dataPage) {
			activities.add(activity);
		}
		getActivityGrid().setData(activities);
	}

	/**
	 * Model-to-preference direction. Example: the page size becomes 50 in the model, setValue
	 * stores 50 with updatingPageSizeUserPref set, and the preference event it fires is dropped by
	 * handlePageSizeUserPrefChange. The finally clears the flag even if setValue throws.
	 */
	private void handlePageSizePropertyChange(final int pageSize) {
		if (!updatingPageSizeProperty) {
			updatingPageSizeUserPref = true;
			try {
				getPreferenceStore().setValue(PAGE_SIZE_USERPREF, pageSize);
			} finally {
				updatingPageSizeUserPref = false;
			}
		}
	}

	/**
	 * Preference-to-model direction, guarded the same way: setting the model's page size fires a
	 * "pageSize" event that handlePageSizePropertyChange skips while updatingPageSizeProperty is
	 * true.
	 */
	private void handlePageSizeUserPrefChange(final int pageSize) {
		if (!updatingPageSizeUserPref) {
			updatingPageSizeProperty = true;
			try {
				getDataPagingModel().setPageSize(pageSize);
			} finally {
				updatingPageSizeProperty = false;
			}
		}
	}

	@Override
	protected Control doCreateControl(final Composite parent) {

		final Composite pageContainer = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(pageContainer);

		final Control pageControl = createPageControl(pageContainer);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(pageControl);

		// Listeners are registered only after all widgets exist; the data page handler comes last
		// because its constructor already writes to the grid.
		this.pageSizePropertyChangeHandler = new PageSizePropertyChangeHandler();
		this.dataPagingModel.addPropertyChangeListener("pageSize", pageSizePropertyChangeHandler);

		this.pageSizeUserPrefChangeHandler = new PageSizeUserPrefChangeHandler();
		getPreferenceStore().addPropertyChangeListener(pageSizeUserPrefChangeHandler);

		this.dataPagePropertyChangeHandler = new DataPagePropertyChangeHandler();
		this.dataPagingModel.addPropertyChangeListener("dataPage", dataPagePropertyChangeHandler);

		return pageContainer;
	}

	private Control createPageControl(final Composite parent) {
		final Composite pageControl = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(pageControl);

		// Create the paging toolbars.
		final Composite toolbarArea = new Composite(pageControl, SWT.NONE);
		// Three columns, filled left to right by the contextual toolbar, the paging controls and
		// the paging toolbar, in the order they are created below.
		GridLayoutFactory.fillDefaults().margins(5, 0).numColumns(3).applyTo(toolbarArea);
		GridDataFactory.fillDefaults().grab(true, false).hint(ThemingConstants.TOOLBAR_AREA_PREFSIZE)
				.applyTo(toolbarArea);

		// Contextual toolbar.
		this.contextualToolbar = createContextualToolbar(new ActionSet[] {
				new ActionSet(getOpenActionGroup()),
				new ActionSet(getClaimTaskAction(), getCompleteTaskActionGroup()) },
				SimpleClickVertizingStrategy.ALWAYS_HIDE_ACTION_STRATEGY);

		// Only this toolbar grabs horizontal space, which pushes the paging controls and paging
		// toolbar to the right edge.
		final Control contextualToolbarControl = this.contextualToolbar.createControl(toolbarArea);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, true).applyTo(contextualToolbarControl);

		// Paging controls.
		final Control pagingControls = this.dataPaging.createControl(toolbarArea);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).grab(false, true).applyTo(pagingControls);

		// Paging toolbar.
		this.dataPagingToolbar = createDataPagingToolbar(new ActionSet[] {
				new ActionSet(this.dataPaging.getMovePreviousDataPageAction(),
						this.dataPaging.getMoveNextDataPageAction()),
				new ActionSet(this.dataPaging.getRefreshDataPageAction()),
				new ActionSet(getDisplaySettingsActionGroup()) },
				new SimpleClickVertizingStrategy(this.dataPaging.getMovePreviousDataPageAction(),
						this.dataPaging.getMoveNextDataPageAction()));

		final Control pagingToolbarControl = this.dataPagingToolbar.createControl(toolbarArea);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).grab(false, true).applyTo(pagingToolbarControl);

		final Label contentSeparator = new Label(pageControl, SWT.SEPARATOR | SWT.HORIZONTAL);
		contentSeparator.setData(RWT.CUSTOM_VARIANT, "separatorLine");
		GridDataFactory.fillDefaults().grab(true, false).applyTo(contentSeparator);

		// Create the title area.
		final Composite titleContainer = new Composite(pageControl, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).hint(ThemingConstants.TITLE_AREA_PREFSIZE)
				.applyTo(titleContainer);
		GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(titleContainer);

		final Label titleLabel = new Label(titleContainer, SWT.LEFT);
		titleLabel.setText(this.title);
		titleLabel.setData(RWT.CUSTOM_VARIANT, "detailContentTitle");
		GridDataFactory.fillDefaults().applyTo(titleLabel);

		// Create the grid.
		final Composite gridContainer = new Composite(pageControl, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(gridContainer);
		GridLayoutFactory.fillDefaults().applyTo(gridContainer);

		final Control gridControl = getActivityGrid().createControl(gridContainer);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(gridControl);

		return pageControl;
	}

	/**
	 * Created and configured on first call only; later calls return the same group, so configure
	 * runs once.
	 */
	private ActionGroup getDisplaySettingsActionGroup() {
		if (this.displaySettingsActionGroup == null) {
			this.displaySettingsActionGroup = new ActionGroup(
					"ActivityList_DisplaySettingsActionGroup", true);
			this.displaySettingsActionGroup.setActionSets(
					Collections.singletonList(new ActionSet(this.dataPaging.getUpdatePageSizeAction())));
			getActionConfigurer().configure(this.displaySettingsActionGroup, new Object[] { });
		}
		return this.displaySettingsActionGroup;

	}

	/**
	 * Wraps the action sets in one unnamed group, keeping their order, and shows it in a default
	 * toolbar.
	 */
	private ActionGroupToolBar createDataPagingToolbar(final ActionSet[] actionSets,
			final ClickVertizingStrategy clickVertizingStrategy) {
		final ActionGroup toolbarGroup = new ActionGroup(null);
		toolbarGroup.setActionSets(Arrays.asList(actionSets));
		return new DefaultActionGroupToolBar(toolbarGroup,
				clickVertizingStrategy);
	}

	/**
	 * Same wrapping as createDataPagingToolbar, but shown in a responsive toolbar.
	 */
	private ActionGroupToolBar createContextualToolbar(final ActionSet[] actionSets,
			final ClickVertizingStrategy clickVertizingStrategy) {
		final ActionGroup toolbarGroup = new ActionGroup(null);
		toolbarGroup.setActionSets(Arrays.asList(actionSets));
		return new ResponsiveActionGroupToolBar(toolbarGroup, clickVertizingStrategy, 168);
	}

	/**
	 * Each listener is removed only if doCreateControl registered it, so dispose also works when
	 * no control was ever created; the superclass is disposed last.
	 */
	@Override
	public void dispose() {
		if (this.dataPagePropertyChangeHandler != null) {
			this.dataPagingModel.removePropertyChangeListener("dataPage", dataPagePropertyChangeHandler);
		}
		if (this.pageSizePropertyChangeHandler != null) {
			this.dataPagingModel.removePropertyChangeListener("pageSize", pageSizePropertyChangeHandler);
		}

		if (this.pageSizeUserPrefChangeHandler != null) {
			getPreferenceStore().removePropertyChangeListener(this.pageSizeUserPrefChangeHandler);
		}

		if (this.contextualToolbar != null) {
			this.contextualToolbar.dispose();
		}

		if (this.dataPaging != null) {
			this.dataPaging.dispose();
		}

		if (this.dataPagingToolbar != null) {
			this.dataPagingToolbar.dispose();
		}

		super.dispose();
	}

	@Override
	protected ActivityGrid createActivityGrid() {
		// The grid is given the selection model from the superclass, so selections made in the
		// grid go to that model.
		return new ActivityGrid(getActivitySelectionModel());
	}

}
