/*
 * Shows a mixed list of activities, category rows and one placeholder row in a RAP Nebula grid
 * whose cells are rendered as markup. The checked state of activity rows is not stored per row but
 * derived from a shared activity selection model, and every "selection" change on that model
 * refreshes the activity rows. setData validates the new list and trims the selection to
 * activities still present, so check and uncheck calls must refer to rows in that list. Clicking
 * an activity row opens an editor by activity type, while hyperlinks in category rows run the
 * action registered for that category.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.ThemeHelper;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.dataui.list.Selection;
import com.drarara.mdm.dataui.list.SelectionModel;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.ui.platform.data.DatabenchUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ActivityGrid extends AbstractDataUIControlManager {

	/**
	 * Column widths passed straight to the grid column's setWidth.
	 */
	private static final int DEFAULT_COLUMN_WIDTH = 270;
	private static final int CHECK_COLUMN_WIDTH = 32;
	private static final int PRIORITY_COLUMN_WIDTH = 100;
	/**
	 * Sentinel row matched by identity, because the anonymous subclass keeps Object's equals;
	 * setData and the activity column recognise only this instance.
	 */
	public static final Object NO_RECENT_ACTIVITIES_PLACEHOLDER = new Object() {
	};

	private GridTableViewer viewer;

	/**
	 * Null until the first setData call; afterwards an immutable copy of the given list, or an
	 * empty list when null was given.
	 */
	private List<?> data;
	/**
	 * Single source of checked state for the check column, the row background and the check and
	 * uncheck methods.
	 */
	private final SelectionModel<IActivity> activitySelectionModel;
	private final PropertyChangeListener selectionChangeHandler = new SelectionChangeHandler();

	/**
	 * Created lazily by the first setShowMoreActivitiesHandler call, so lookups must allow it to
	 * be null.
	 */
	private Map<Category, IAction> showMoreActivitiesHandlers;
	private final ActivityGridMarkupBuilder activityGridMarkupBuilder;
	private RecentActivitiesConfig recentActivitiesConfig = RecentActivitiesConfig.createPastRecentActivitiesConfig();

	public ActivityGrid(SelectionModel<IActivity> selectionModel) {
		// The listener added here is removed again in dispose.
		activitySelectionModel = Assert.assertArgumentNotNull(selectionModel, "selectionModel");
		activitySelectionModel.addPropertyChangeListener("selection", selectionChangeHandler);
		activityGridMarkupBuilder = new ActivityGridMarkupBuilder();
	}

	public RecentActivitiesConfig getRecentActivitiesConfig() {
		return recentActivitiesConfig;
	}

	public void setRecentActivitiesConfig(RecentActivitiesConfig recentActivitiesConfig) {
		Assert.assertArgumentNotNull(recentActivitiesConfig);
		this.recentActivitiesConfig = recentActivitiesConfig;
	}

	/**
	 * An activity counts as checked only while it is in the current data; an "all" selection then
	 * checks every listed activity, otherwise it must be among the explicitly selected elements.
	 */
	public boolean isActivityChecked(IActivity activity) {
		if (data.contains(activity)) {
			if (activitySelectionModel.getSelection().isAllSelection()
					|| activitySelectionModel.getSelection().getSelectedElements().contains(activity)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only activity rows are refreshed, since only their check markup and background depend on the
	 * selection; update with null properties asks the viewer to refresh every label of the row.
	 */
	private void handleActivitySelectionChange() {

		if (viewer != null) {
			for (Object o : data) {
				if (o instanceof IActivity) {
					viewer.update(o, null);
				}
			}
		}
	}

	@Override
	protected Control doCreateControl(Composite parent) {

		viewer = new GridTableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setUseHashlookup(true);

		final Grid grid = viewer.getGrid();
		GridDataFactory.fillDefaults().grab(true, true).applyTo(grid);
		grid.setHeaderVisible(true);
		grid.setLinesVisible(false);
		grid.setAutoHeight(true);
		// Markup is enabled before any column or input exists, so the markup strings the label
		// providers return are rendered rather than shown as text.
		grid.setData(RWT.MARKUP_ENABLED, Boolean.TRUE);
		grid.setData(RWT.CUSTOM_VARIANT, "activityGrid");
		// The call order here fixes the visual column order, check column first and priority last.
		createCheckColumn();
		createActivityColumn();
		createAssignedColumn();
		createPerformedColumn();
		createInitiatedColumn();
		createPriorityColumn();

		// Hyperlinks in category rows carry the category name as their text
		viewer.getGrid().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Other selection events on the grid are ignored here; ordinary row clicks are
				// handled by the viewer listener below.
				if (e.detail == RWT.HYPERLINK) {
					onShowMoreActivities(Category.valueOf(e.text));
				}
			}

		});
		
		viewer.addSelectionChangedListener(
			      new ISelectionChangedListener() {
			        public void selectionChanged(
			            SelectionChangedEvent event )
			        {
			        	// Clearing the selection below fires this listener again with an empty
			        	// selection, which this guard ignores.
			        	if(!event.getSelection().isEmpty()) {
			        		
			        		if( ((IStructuredSelection)event.getSelection()).getFirstElement() instanceof IActivity) {
					          onActivityClicked( (IActivity)((IStructuredSelection)event.getSelection()).getFirstElement() );
					          // The selection is dropped at once so a row never stays selected and
					          // clicking the same activity again fires a new change.
					          viewer.setSelection( new StructuredSelection(  ) );
			        		}
			        	}
			        }
			      } );

		// Shows data that was set before the control existed.
		updateViewerForData();

		return grid;
	}

	private void createPriorityColumn() {
		final GridViewerColumn priorityColumn = new GridViewerColumn(viewer, 1);
		priorityColumn.setLabelProvider(new BaseGridColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				// Category rows also get priority markup; the placeholder row gets null.
				if (element instanceof IActivity) {
					return activityGridMarkupBuilder.getPriorityColumnMarkup((IActivity) element);
				} else if (element instanceof Category) {
					return activityGridMarkupBuilder.getPriorityColumnMarkup((Category) element);
				}
				return null;
			}
		});
		priorityColumn.getColumn().setWidth(PRIORITY_COLUMN_WIDTH);
		priorityColumn.getColumn().setText(getMessage("ActivityListGrid_PriorityHeader"));
	}

	private void createPerformedColumn() {
		final GridViewerColumn performedColumn = new GridViewerColumn(viewer, 1);
		performedColumn.setLabelProvider(new BaseGridColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				if (element instanceof IActivity) {
					return activityGridMarkupBuilder.getPerformedColumnMarkup((IActivity) element);
				}
				return null;
			}

		});
		performedColumn.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		performedColumn.getColumn().setText(getMessage("ActivityListGrid_PerformedHeader"));
	}

	private void createAssignedColumn() {
		final GridViewerColumn assignedColumn = new GridViewerColumn(viewer, 1);
		assignedColumn.setLabelProvider(new BaseGridColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				if (element instanceof IActivity) {
					return activityGridMarkupBuilder.getAssignedColumnMarkup((IActivity) element);
				}
				return null;
			}
		});
		assignedColumn.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		assignedColumn.getColumn().setText(getMessage("ActivityListGrid_AssignedHeader"));
	}

	private void createInitiatedColumn() {
		final GridViewerColumn initiatedColumn = new GridViewerColumn(viewer, 1);
		initiatedColumn.setLabelProvider(new BaseGridColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				if (element instanceof IActivity) {
					return activityGridMarkupBuilder.getInitiatedColumnMarkup((IActivity) element);
				}
				return null;
			}
		});
		initiatedColumn.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		initiatedColumn.getColumn().setText(getMessage("ActivityListGrid_InitiatedHeader"));
	}

	private void createActivityColumn() {
		final GridViewerColumn activityColumn = new GridViewerColumn(viewer, 1);
		activityColumn.setLabelProvider(new BaseGridColumnLabelProvider() {

			@Override
			public String getText(Object element) {

				if (element instanceof IActivity) {
					IActivity activity = (IActivity) element;
					return activityGridMarkupBuilder.getActivityColumnMarkup(activity);
				} else if (element instanceof Category) {
					// Category row markup also depends on the current recent-activities
					// configuration.
					return activityGridMarkupBuilder.getActivityColumnMarkup((Category) element,
							getRecentActivitiesConfig());
				} else if (NO_RECENT_ACTIVITIES_PLACEHOLDER.equals(element)) {
					return activityGridMarkupBuilder.getActivityColumnMarkupForNoRecentActivitiesPlaceholder();
				}

				return null;
			}
		});

		activityColumn.getColumn().setWidth(DEFAULT_COLUMN_WIDTH);
		activityColumn.getColumn().setText(getMessage("ActivityListGrid_ActivityHeader"));

	}

	private void createCheckColumn() {
		// The check column has no header text and keeps a fixed width because resizing is turned
		// off below.
		final GridViewerColumn checkColumn = new GridViewerColumn(viewer, SWT.CENTER);
		checkColumn.setLabelProvider(new BaseGridColumnLabelProvider() {

			@Override
			public Image getImage(Object element) {
				return null;
			}
			
			@Override
			public String getText(Object element) {
				if (element instanceof IActivity) {
					return activityGridMarkupBuilder.getCheckColumnMarkup((IActivity) element,
							isActivityChecked((IActivity) element));

				} else if (element instanceof Category) {
					return activityGridMarkupBuilder.getCheckColumnMarkup((Category) element);
				}
				// The placeholder row gets an empty string rather than null.
				return "";
			}

		});
		checkColumn.setEditingSupport(new CheckColumnEditingSupport(viewer));
		checkColumn.getColumn().setWidth(CHECK_COLUMN_WIDTH);
		checkColumn.getColumn().setResizeable(false);
	}

	/**
	 * Validation runs before anything is assigned, so an invalid element throws and leaves the
	 * previous data and selection unchanged.
	 */
	public void setData(List<?> data) {
		if (data != null) {
			for (final Object o : data) {
				if (!(o instanceof IActivity || o instanceof Category || NO_RECENT_ACTIVITIES_PLACEHOLDER.equals(o))) {
					throw new IllegalArgumentException(
							"data must contain only activity or category or NO_RECENT_ACTIVITIES_PLACEHOLDER elements");
				}
			}
			// Copying keeps later changes to the caller's list out of the grid.
			this.data = ListUtil.immutableCopy(new ArrayList<Object>(data));
		} else {
			this.data = new ArrayList<Object>();
		}
		// The selection is trimmed before the viewer is refreshed, so the new rows render with the
		// adjusted check state.
		preserveSelection(this.data);
		if (isControlCreated()) {
			updateViewerForData();
		}
	}

	/**
	 * Example: an explicit selection of A and B with new data [category, A, C] is cleared and then
	 * reselected as only A; an "all" selection stays as it is.
	 */
	private void preserveSelection(List<?> data) {

		final Selection<IActivity> oldSelection = activitySelectionModel.getSelection();

		// An "all" selection is left untouched
		if (!oldSelection.isAllSelection()) {
			activitySelectionModel.clearSelection();
			final Set<IActivity> stillSelected = new HashSet<IActivity>();
			for (final Object newElement : data) {
				if (newElement instanceof IActivity && oldSelection.getSelectedElements().contains(newElement)) {
					stillSelected.add((IActivity) newElement);
				}
			}
			activitySelectionModel.select(stillSelected.toArray(new IActivity[0]));
		}
	}

	/**
	 * Subclasses may override; this implementation answers true for every category.
	 */
	protected boolean hasMoreActivities(Category category) {
		return true;
	}

	protected void onShowMoreActivities(Category category) {

		final IAction showMoreActivitiesHandler = getShowMoreActivityHandler(category);

		// A missing or disabled handler makes the hyperlink click do nothing.
		if (showMoreActivitiesHandler != null && showMoreActivitiesHandler.isEnabled()) {
			showMoreActivitiesHandler.run();
		}
	}

	/**
	 * A second call for the same category replaces the earlier handler.
	 */
	public void setShowMoreActivitiesHandler(Category category, IAction showMoreActivitiesHandler) {
		if (showMoreActivitiesHandlers == null) {
			showMoreActivitiesHandlers = new HashMap<Category, IAction>();
		}
		showMoreActivitiesHandlers.put(category, showMoreActivitiesHandler);
	}

	private IAction getShowMoreActivityHandler(Category key) {
		if (showMoreActivitiesHandlers != null) {
			return showMoreActivitiesHandlers.get(key);
		}
		return null;
	}

	private void updateViewerForData() {
		if (viewer != null) {
			// Before the first setData the viewer gets an empty list instead of null.
			viewer.setInput(data != null ? data : Collections.EMPTY_LIST);
		}
	}

	public SelectionModel<IActivity> getActivitySelectionModel() {
		return activitySelectionModel;
	}

	public void checkActivity(IActivity activity) {
		// Only activities present in the current data may be checked; anything else throws.
		if (!data.contains(activity)) {
			throw new IllegalArgumentException("Unknow activity [" + activity + "]");
		}
		activitySelectionModel.select(new IActivity[] { activity });
	}

	public void uncheckActivity(IActivity activity) {

		if (!data.contains(activity)) {
			throw new IllegalArgumentException("Unknow activity [" + activity + "]");
		}

		// Unchecking an activity that is not checked leaves the selection model untouched.
		if (isActivityChecked(activity)) {

			// An "all" selection is expanded into the explicit set of listed activities, so
			// removing one keeps the rest checked; with data [category, A, B, C] fully selected,
			// unchecking B leaves A and C.
			final Set<IActivity> newSelection = activitySelectionModel.getSelection().isAllSelection()
					? getActivities()
					: new HashSet<IActivity>(activitySelectionModel.getSelection().getSelectedElements());

			newSelection.remove(activity);

			// The selection is cleared and rebuilt from the new set.
			activitySelectionModel.clearSelection();
			activitySelectionModel.select(newSelection.toArray(new IActivity[0]));
		}
	}

	/**
	 * Collects only activity rows, dropping categories, the placeholder and duplicate activities.
	 */
	private Set<IActivity> getActivities() {
		final Set<IActivity> allActivities = new HashSet<IActivity>();
		for (final Object o : data) {
			if (o instanceof IActivity) {
				allActivities.add((IActivity) o);
			}
		}
		return allActivities;
	}

	/**
	 * Subclasses can override this to react to a row click other than by opening an editor.
	 */
	protected void onActivityClicked(IActivity clickedActivity) {
		openActivityEditor(clickedActivity);
	}

	public void openActivityEditor(IActivity activity) {
		// Only the duplicates-management and data-entry types open an editor, looked up by the
		// activity's UUID; any other type is only logged at debug level.
		switch (activity.getActivityType()) {
		case DUPS_MGMT:
			DatabenchUtil.openDupsManagementEditor(activity.getActivityUUID());
			break;
		case DATA_ENTRY:
			DatabenchUtil.openDataEntryEditor(activity.getActivityUUID());
			break;
		default:
			logger.debug("unknown activity type: " + activity.getActivityType());
		}

	}

	@Override
	public void dispose() {
		// Detaching the listener stops the shared model from refreshing a disposed grid.
		activitySelectionModel.removePropertyChangeListener("selection", selectionChangeHandler);
		super.dispose();
	}

	/**
	 * Routes checkbox edits in the check column to checkActivity and uncheckActivity, so toggles
	 * always go through the selection model.
	 */
	private class CheckColumnEditingSupport extends EditingSupport {
		private CheckColumnEditingSupport(ColumnViewer viewer) {
			super(viewer);
		}

		@Override
		protected void setValue(Object element, Object value) {
			// Edits on category or placeholder rows, or values that are not Boolean, are ignored.
			if (value instanceof Boolean && element instanceof IActivity) {
				if ((Boolean) value) {
					checkActivity((IActivity) element);
				} else {
					uncheckActivity((IActivity) element);
				}
			}
		}

		@Override
		protected Object getValue(Object element) {
			if (element instanceof IActivity) {
				return isActivityChecked((IActivity) element);
			} else {
				// Non-activity rows always show as unchecked to the cell editor.
				return false;
			}
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			// A new checkbox editor is created on the grid for each edit.
			return new CheckboxCellEditor(viewer.getGrid());
		}

		@Override
		protected boolean canEdit(Object element) {
			// Checking a row must not open the activity through the row selection
			viewer.getGrid().deselectAll();
			return true;
		}
	}

	private class SelectionChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Any "selection" property change triggers a refresh of every activity row.
			handleActivitySelectionChange();
		}
	}

	/**
	 * Shared by all columns so that row background follows row kind: category rows use the theme's
	 * category color, checked activities the selected-item color, and every other row the default
	 * background.
	 */
	private class BaseGridColumnLabelProvider extends ColumnLabelProvider {

		@Override
		public Color getBackground(Object element) {
			if (element instanceof Category) {
				return ThemeHelper.instance().getActivityGridCategoryBackgroundColor();
			} else if (element instanceof IActivity) {
				if (isActivityChecked((IActivity) element)) {
					return ThemeHelper.instance().getTableSelectedItemColor();
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

	}
}
