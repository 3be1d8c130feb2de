/*
 * Lets a user maintain a list of search filters over a target view. A checkbox table on the left
 * lists the filters, with the quick filter first and the rest sorted by name. The right side has
 * an add/remove/copy/rename toolbar, a filter-type combo and a stacked editor page for each filter
 * type. The constructor works on clones of the incoming definitions and records each one's enabled
 * state by id. doCreateControl builds the actions, then the widgets, then wires the listeners, and
 * its initial table selection opens the first editor. At most one filter at a time is the
 * non-persisted quick filter, tracked by id; each filter's "valid" property is watched so error
 * icons stay current until dispose removes the listeners.
 */
package com.drarara.mdm.dataui.bo.search;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.actions.ResponsiveActionGroupToolBar;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.filtering.FilterDefinitionId;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.ui.commons.util.actions.SimpleClickVertizingStrategy;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionGroupToolBar;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.ComplexFilter;
import com.drarara.ui.platform.data.preferences.userfilters.CriteriaFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FormFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FullTextFilter;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;
import com.drarara.ui.platform.data.wizards.filters.ComplexFilterDefinitionComposite;
import com.drarara.ui.platform.data.wizards.filters.CriteriaBasedFilterDefinitionComposite;
import com.drarara.ui.platform.data.wizards.filters.FilterDefinitionComposite;
import com.drarara.ui.platform.data.wizards.filters.FormFilterDefinitionComposite;
import com.drarara.ui.platform.data.wizards.filters.FullTextFilterDefinitionComposite;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public class SearchForm extends AbstractDataUIControlManager {

	/**
	 * One instance of this class, held in registerHandler, is attached to every filter's condition
	 * builder, so the same object can be detached again by identity in
	 * unregisterValidPropertyHandler and dispose.
	 */
	private class FilterValidPropertyChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			handleFilterValidPropertyChange(evt);
		}
	}

	/**
	 * Editor page for one filter type, stacked in the detail area: a themed title row above the
	 * type-specific definition composite. A single page is reused for every filter of its type by
	 * calling setFilterDefinition.
	 */
	private class FilterContentComposite extends Composite {

		private Class<? extends AbstractFilter> filterType;
		private Label titleLabel;
		private FilterDefinitionComposite filterDefinitionComposite;

		public FilterDefinitionComposite getFilterDefinitionComposite() {
			return filterDefinitionComposite;
		}

		public FilterContentComposite(Composite parent, Class<? extends AbstractFilter> filterType) {
			super(parent, SWT.NONE);
			this.filterType = filterType;
			initControls();
		}

		private void initControls() {
			GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(this);
			// The title row gets a 30 pixel height hint and no vertical grab, so the definition
			// composite below takes all the remaining height.
			GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 30).applyTo(createTitleControl(this));
			GridDataFactory.fillDefaults().grab(true, true).applyTo(createFilterDefinitionControl(this));
		}

		private Control createTitleControl(Composite parent) {
			Composite titleContainer = new Composite(parent, SWT.NONE);
			titleContainer.setData(RWT.CUSTOM_VARIANT, "filterTitleBackground"); //$NON-NLS-1$
			GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(titleContainer);

			titleLabel = new Label(titleContainer, SWT.NONE);
			titleLabel.setData(RWT.CUSTOM_VARIANT, "searchFormTitle"); //$NON-NLS-1$
			GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(titleLabel);

			return titleContainer;
		}

		/**
		 * Picks the definition composite that matches filterType among the four types in
		 * FILTER_TYPES. It reads targetView, which is already set because pages are only built
		 * from doCreateControl, after the constructor.
		 */
		private Control createFilterDefinitionControl(Composite parent) {
			if (filterType == ComplexFilter.class) {
				filterDefinitionComposite = new ComplexFilterDefinitionComposite(getDataAccessContext(), parent,
						SWT.NONE, new SemQLDataAccessAttrProvider(targetView, getDataAccessModelSecurityProvider()),
						new SemQLDataAccessAttrLabelProvider(getDataAccessModel()));
			} else if (filterType == CriteriaFilter.class) {
				filterDefinitionComposite = new CriteriaBasedFilterDefinitionComposite(getDataAccessContext(), parent,
						SWT.NONE, new SemQLDataAccessAttrProvider(targetView, getDataAccessModelSecurityProvider()),
						new SemQLDataAccessAttrLabelProvider(getDataAccessModel()));
			} else if (filterType == FormFilter.class) {
				filterDefinitionComposite = new FormFilterDefinitionComposite(getDataAccessContext(), parent, SWT.NONE,
						targetView);
			} else if (filterType == FullTextFilter.class) {
				filterDefinitionComposite = new FullTextFilterDefinitionComposite(getDataAccessContext(), parent,
						SWT.NONE);
			}
			return filterDefinitionComposite;
		}

		public void setFilterDefinition(FilterDefinition filterDefinition) {
			// Precondition: the definition's builder class must be exactly this page's type.
			// activateFilterContent keeps this by looking up the page with that same builder
			// class.
			Assert.assertArgumentCondition(filterDefinition.getQueryConditionBuilder().getClass() == filterType);
			titleLabel.setText(Messages.getString("BusinessObjectSearch_SearchIn_Label", getLocaleContext().getLocale(), //$NON-NLS-1$
					filterDefinition.getDisplayName(), searchTargetName));
			filterDefinitionComposite.setFilter((AbstractFilter) filterDefinition.getQueryConditionBuilder());
		}
	}

	/**
	 * Writes each check or uncheck into filterEnabledStates under the filter's id; that map, not
	 * the table, is what getEnabledFilterIds and notifyIfInvalidEnabledFilters read.
	 */
	private class CheckStateChangeHandler implements ICheckStateListener {
		@Override
		public void checkStateChanged(CheckStateChangedEvent event) {
			handleCheckStateChanged(event);
		}
	}

	/**
	 * In-place editing of a filter's name in its table cell. Every element is editable.
	 */
	private class DisplayNameEditingSupport extends EditingSupport {

		public DisplayNameEditingSupport(ColumnViewer viewer) {
			super(viewer);
		}

		@Override
		protected void setValue(Object element, Object value) {
			// The new value goes through updateFilterName, which trims, validates and shows an
			// error dialog when it rejects the name. The refresh then redraws the label and
			// re-sorts the row through the viewer comparator.
			FilterDefinition filter = (FilterDefinition) element;
			updateFilterName(filter, (String) value);
			filterTableViewer.refresh();
		}

		@Override
		protected Object getValue(Object element) {
			return ((FilterDefinition) element).getDisplayName();
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			TextCellEditor cellEditor = new TextCellEditor((Composite) getViewer().getControl());
			return cellEditor;
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}
	}

	private class FilterSelectionChangeHandler implements ISelectionChangedListener {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			handleFilterSelectionChange(event);
		}
	}

	private class FilterTypeSelectionChangeHandler implements ISelectionChangedListener {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			handleFilterTypeSelectionChange(event);
		}
	}

	/**
	 * This order drives both the combo entries and the stacked pages. Its first entry, the
	 * full-text type, is shown in the combo when no filter is selected.
	 */
	private static final List<Class<? extends AbstractFilter>> FILTER_TYPES = Arrays.asList(FullTextFilter.class,
			FormFilter.class, CriteriaFilter.class, ComplexFilter.class);

	/**
	 * Puts the quick filter before every other filter; otherwise it compares uppercased display
	 * names. Example: "<quick>", "beta", "Alpha" sort as the quick one, "Alpha", "beta". It is an
	 * instance field because it reads quickFilterDefinitionId; the constructor sets that id before
	 * sorting.
	 */
	private final Comparator<FilterDefinition> FILTER_COMPARATOR = new Comparator<FilterDefinition>() {

		@Override
		public int compare(FilterDefinition o1, FilterDefinition o2) {
			if (isQuickFilterDefinition(o1) == isQuickFilterDefinition(o2)) {
				return (o1.getDisplayName().toUpperCase().compareTo(o2.getDisplayName().toUpperCase()));
			} else if (isQuickFilterDefinition(o1)) {
				return -1;
			} else {
				return 1;
			}
		}
	};
	private static final String REMOVE_FILTER_ACTION_ID = "BusinessObjectSearch_RemoveFilterAction"; //$NON-NLS-1$
	private static final String ADD_FILTER_ACTION_ID = "BusinessObjectSearch_AddFilterAction"; //$NON-NLS-1$
	private static final String COPY_FILTER_ACTION_ID = "BusinessObjectSearch_CopyFilterAction"; //$NON-NLS-1$
	private static final String RENAME_FILTER_ACTION_ID = "BusinessObjectSearch_RenameFilterAction"; //$NON-NLS-1$

	/**
	 * Observable list of the working FilterDefinition objects. It is the table's input, so adds
	 * and removes show up in the viewer through its content provider.
	 */
	private final IObservableList filterList;
	/**
	 * Enabled flag per filter id. Entries are put and removed alongside filterList, so every
	 * listed filter has one; the unboxing in notifyIfInvalidEnabledFilters relies on that.
	 */
	private final Map<FilterDefinitionId, Boolean> filterEnabledStates;
	private ActionGroup toolBarActionGroup;
	private SashForm sashForm;
	private CheckboxTableViewer filterTableViewer;
	private final IView targetView;
	private final String searchTargetName;
	private ComboViewer filterTypeComboViewer;
	private StackLayout filterContentStackLayout;
	private final Map<Class<? extends AbstractFilter>, FilterContentComposite> filterContents = new HashMap<>();
	private IAction addFilterAction;
	private IAction removeFilterAction;
	private IAction copyFilterAction;
	/**
	 * True while handleFilterSelectionChange moves the combo to the selected filter's type, so
	 * handleFilterTypeSelectionChange does not treat that as a user's type change.
	 */
	private boolean updatingFilterTypeSelection;
	private Composite detailComposite;
	private Composite emptyComposite;
	private Label noSelectionLabel;
	/**
	 * Id of the current quick filter, or null when there is none. The filter object itself is
	 * resolved from filterList on demand.
	 */
	private FilterDefinitionId quickFilterDefinitionId;
	private FilterValidPropertyChangeHandler registerHandler;
	private IAction renameFilterAction;

	/**
	 * Copies the incoming filters by clone(), sorts them with FILTER_COMPARATOR, and seeds the
	 * enabled map from enabledFilters.
	 */
	public SearchForm(Collection<FilterDefinition> persistedFilters, FilterDefinition quickFilterDefinition,
			Set<FilterDefinitionId> enabledFilters, IView targetView, String targetName) {
		// One extra slot for the quick filter, which is added ahead of the persisted ones.
		final List<FilterDefinition> sortedList = new ArrayList<>(persistedFilters.size() + 1);
		if (quickFilterDefinition != null) {
			sortedList.add(quickFilterDefinition.clone());
			this.quickFilterDefinitionId = quickFilterDefinition.getId();
		} else {
			this.quickFilterDefinitionId = null;
		}
		for (FilterDefinition filter : persistedFilters) {
			sortedList.add(filter.clone());
		}
		Collections.sort(sortedList, FILTER_COMPARATOR);
		this.filterList = new WritableList(sortedList, FilterDefinition.class);
		this.filterEnabledStates = new HashMap<>();
		// A filter starts enabled only if its id is in enabledFilters; ids in that set with no
		// matching filter are ignored.
		for (FilterDefinition filterDefinition : sortedList) {
			filterEnabledStates.put(filterDefinition.getId(), enabledFilters.contains(filterDefinition.getId()));
		}
		this.targetView = targetView;
		this.searchTargetName = targetName;

		// With no filters at all, there is also no quick filter id, so newFilterDefinition turns
		// this default full-text filter into the quick filter; it starts enabled.
		if (filterList.isEmpty()) {
			FilterDefinition defaultFilter = newFilterDefinition(FullTextFilter.class);
			filterList.add(defaultFilter);
			filterEnabledStates.put(defaultFilter.getId(), true);
		}
	}

	/**
	 * Filters can fire "valid" changes before the table exists or after it is disposed, so the
	 * refresh happens only when the viewer's control is live.
	 */
	protected void handleFilterValidPropertyChange(PropertyChangeEvent evt) {
		if (filterTableViewer != null) {
			if (!filterTableViewer.getControl().isDisposed()) {
				filterTableViewer.refresh();
			}
		}
	}

	/**
	 * @return the searchTargetName
	 */
	public String getSearchTargetName() {
		return searchTargetName;
	}

	/**
	 * Matches by id. When quickFilterDefinitionId is null, equals returns false, so no filter
	 * counts as the quick one.
	 */
	protected boolean isQuickFilterDefinition(FilterDefinition filterDefinition) {
		return filterDefinition.getId().equals(this.quickFilterDefinitionId);
	}

	/**
	 * Returns the first filter in the collection whose id matches the given id.
	 */
	private static FilterDefinition findById(Collection<FilterDefinition> sortedList,
			FilterDefinitionId quickFilterDefinitionId) {
		return ListUtil.findFirst(sortedList,
				new FilterDefinition.MatchIdPredicate(quickFilterDefinitionId));
	}

	private void handleCheckStateChanged(CheckStateChangedEvent event) {
		filterEnabledStates.put(((FilterDefinition) event.getElement()).getId(), event.getChecked());
	}

	/**
	 * Does nothing during selection syncing or when no filter is selected. Otherwise it swaps the
	 * selected filter's condition builder for a fresh one of the chosen type, which discards its
	 * old conditions. The listener is removed first because the old builder is no longer reachable
	 * from the definition after updateFilterType.
	 */
	private void handleFilterTypeSelectionChange(SelectionChangedEvent event) {
		if (!updatingFilterTypeSelection && getFilterSelection() != null) {
			FilterDefinition filterDefinition = getFilterSelection();
			Class<? extends AbstractFilter> filterType = (Class<? extends AbstractFilter>) ((IStructuredSelection) event
					.getSelection()).getFirstElement();
			unregisterValidPropertyHandler(filterDefinition);
			updateFilterType(filterDefinition, filterType);
			registerValidProperty(filterDefinition);
			activateFilterContent(filterDefinition);
		}
	}

	/**
	 * Keeps the combo, the action states and the editor page in line with the table selection.
	 * With no selection the combo falls back to the first filter type.
	 */
	private void handleFilterSelectionChange(SelectionChangedEvent event) {
		FilterDefinition filter = getFilterSelection();
		try {
			updatingFilterTypeSelection = true;
			filterTypeComboViewer.setSelection(
					new StructuredSelection(filter != null ? filter.getQueryConditionBuilder().getClass() : FILTER_TYPES.get(0)),
					true);
			removeFilterAction.setEnabled(filter != null);
			copyFilterAction.setEnabled(filter != null);
			renameFilterAction.setEnabled(filter != null);
			activateFilterContent(filter);
		} finally {
			// Reset in finally so that an exception during syncing cannot leave the type listener
			// muted for good.
			updatingFilterTypeSelection = false;
		}
	}

	/**
	 * Chooses the top control of the detail stack: the page for the filter's type, or the empty
	 * page with a message that depends on whether any filters exist at all.
	 */
	private void activateFilterContent(FilterDefinition filter) {
		Control activeControl;
		FilterContentComposite filterContentComposite = null;
		if (filter == null) {
			activeControl = emptyComposite;
			if (filterList.isEmpty()) {
				noSelectionLabel.setText(Messages.getString("BusinessObjectSearch_NoFilterMessage", getLocaleContext().getLocale())); //$NON-NLS-1$
			} else {
				noSelectionLabel.setText(Messages.getString("BusinessObjectSearch_SelectAFilterMessage", //$NON-NLS-1$
						getLocaleContext().getLocale()));
			}
		} else {
			// Looked up by the builder's runtime class, which is one of the FILTER_TYPES keys put
			// into filterContents in createFilterDetailsControl.
			filterContentComposite = filterContents.get(filter.getQueryConditionBuilder().getClass());
			filterContentComposite.setFilterDefinition(filter);
			activeControl = filterContentComposite;
		}
		filterContentStackLayout.topControl = activeControl;
		// StackLayout only shows the new topControl after a relayout. Focus is set after this so
		// it goes to a control that is visible.
		detailComposite.layout(true, true);
		if (filterContentComposite != null) {
			filterContentComposite.getFilterDefinitionComposite().setFocus();
		}
	}

	/**
	 * Actions are created first because the toolbar and the selection handler use them. The
	 * explorer is built before the details so it becomes the left pane of the sash.
	 */
	@Override
	protected Control doCreateControl(Composite parent) {
		initActions();

		sashForm = new SashForm(parent, SWT.HORIZONTAL);

		createFilterExplorerControl(sashForm);
		createFilterDetailsControl(sashForm);

		// Relative pane widths: the filter list gets 25 of 90 parts and the details 65.
		sashForm.setWeights(new int[] { 25, 65 });

		// Listeners are attached only after the combo's own initial selection, so building the
		// widgets does not run the type-change handler.
		filterTableViewer.addSelectionChangedListener(new FilterSelectionChangeHandler());
		filterTableViewer.addCheckStateListener(new CheckStateChangeHandler());
		filterTableViewer.setComparator(new ViewerComparator() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				return FILTER_COMPARATOR.compare((FilterDefinition) e1, (FilterDefinition) e2);
			};
		});
		filterTypeComboViewer.addSelectionChangedListener(new FilterTypeSelectionChangeHandler());

		if (filterList.isEmpty()) {
			// Setting the selection fires FilterSelectionChangeHandler, which syncs the combo and
			// actions and shows the first filter's page or the empty message.
			filterTableViewer.setSelection(StructuredSelection.EMPTY, true);
		} else {
			filterTableViewer.setSelection(new StructuredSelection(filterList.get(0)), true);
		}

		return sashForm;
	}

	/**
	 * Detail pane: a toolbar row above a bordered stack area. The stack holds one page for each
	 * FILTER_TYPES entry, all created up front, plus the empty page.
	 */
	private Control createFilterDetailsControl(Composite parent) {
		detailComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(detailComposite);

		GridDataFactory.fillDefaults().grab(true, false).hint(ThemingConstants.TOOLBAR_AREA_PREFSIZE)
				.applyTo(createToolBarControl(detailComposite));

		Composite filterContentComposite = new Composite(detailComposite, SWT.BORDER);
		filterContentComposite.setLayout(filterContentStackLayout = new StackLayout());
		for (Class<? extends AbstractFilter> filterType : FILTER_TYPES) {
			this.filterContents.put(filterType, new FilterContentComposite(filterContentComposite, filterType));
		}
		GridDataFactory.fillDefaults().grab(true, true).applyTo(filterContentComposite);
		createEmptyFilterContentControl(filterContentComposite);

		return detailComposite;
	}

	private Control createEmptyFilterContentControl(Composite parent) {
		emptyComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(emptyComposite);
		noSelectionLabel = new Label(emptyComposite, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).grab(true, true).applyTo(noSelectionLabel);
		return emptyComposite;
	}

	/**
	 * Two-column row: the responsive action toolbar fills the left cell and the filter-type combo
	 * sits at the right end.
	 */
	private Control createToolBarControl(Composite parent) {
		Composite toolBarContainer = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(toolBarContainer);

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, true)
				.applyTo(new ResponsiveActionGroupToolBar(toolBarActionGroup, SimpleClickVertizingStrategy.ALWAYS_HIDE_ACTION_STRATEGY,
						200).createControl(toolBarContainer));
		filterTypeComboViewer = new ComboViewer(toolBarContainer);

		// Maps each filter class to its localized name; any other element falls back to
		// String.valueOf.
		filterTypeComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element == FullTextFilter.class) {
					return Messages.getString("BusinessObjectSearch_FilterType_Text", getLocaleContext().getLocale()); //$NON-NLS-1$
				} else if (element == FormFilter.class) {
					return Messages.getString("BusinessObjectSearch_FilterType_Form", getLocaleContext().getLocale()); //$NON-NLS-1$
				} else if (element == CriteriaFilter.class) {
					return Messages.getString("BusinessObjectSearch_FilterType_Advanced", getLocaleContext().getLocale()); //$NON-NLS-1$
				} else if (element == ComplexFilter.class) {
					return Messages.getString("BusinessObjectSearch_FilterType_SemQL", getLocaleContext().getLocale()); //$NON-NLS-1$
				} else {
					return String.valueOf(element);
				}
			}
		});
		filterTypeComboViewer.setContentProvider(ArrayContentProvider.getInstance());
		filterTypeComboViewer.setInput(FILTER_TYPES);
		// This selection is made before doCreateControl adds FilterTypeSelectionChangeHandler, so
		// it changes no filter.
		filterTypeComboViewer.setSelection(new StructuredSelection(FILTER_TYPES.get(0)));
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).grab(false, true)
				.applyTo(filterTypeComboViewer.getControl());

		return toolBarContainer;
	}

	/**
	 * Left pane: a "Filters" title, separators and a one-column checkbox table of filter
	 * definitions laid out by a TableColumnLayout.
	 */
	private Control createFilterExplorerControl(Composite parent) {
		Composite explorerComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(explorerComposite);

		GridDataFactory.fillDefaults().grab(false, false).hint(ThemingConstants.TOOLBAR_AREA_PREFSIZE)
				.applyTo(createFilterExplorerTitleControl(explorerComposite));

		Label aboveSeparator = new Label(explorerComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
		aboveSeparator.setData(RWT.CUSTOM_VARIANT, "separatorLine"); //$NON-NLS-1$
		GridDataFactory.fillDefaults().grab(true, false).applyTo(aboveSeparator);

		Composite tableWrapper4Layout = new Composite(explorerComposite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(false, true).applyTo(tableWrapper4Layout);
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableWrapper4Layout.setLayout(tableLayout);

		// SWT.SINGLE keeps the selection to at most one row, which getFilterSelection relies on by
		// reading only the first element; SWT.CHECK adds the enabled checkboxes.
		filterTableViewer = new CheckboxTableViewer(
				new Table(tableWrapper4Layout, SWT.SINGLE | SWT.CHECK));
		filterTableViewer.getTable().setHeaderVisible(false);
		filterTableViewer.getTable().setLinesVisible(false);
		filterTableViewer.setContentProvider(new ObservableListContentProvider());
		TableViewerColumn filterColumn = new TableViewerColumn(filterTableViewer, SWT.NONE);
		// The only column takes the whole table width.
		tableLayout.setColumnData(filterColumn.getColumn(), new ColumnWeightData(100, false));
		filterColumn.setEditingSupport(new DisplayNameEditingSupport(filterTableViewer));
		filterColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((FilterDefinition) element).getDisplayName();
			}

			@Override
			public String getToolTipText(Object element) {
				// The tooltip shows the builder's validation errors, localized with the RWT
				// session locale.
				FilterDefinition filterDefinition = ((FilterDefinition) element);
				return ((AbstractFilter) filterDefinition.getQueryConditionBuilder()).getValidationErrors(RWT.getLocale());
			}

			@Override
			public Image getImage(Object element) {
				FilterDefinition filterDefinition = ((FilterDefinition) element);
				// Invalid filters get the error icon; valid ones show no image.
				if (!filterDefinition.isValid()) {
					return CommonIcons.ERROR.getImage();
				}
				return null;
			}
		});

		ColumnViewerToolTipSupport.enableFor(filterTableViewer);
		filterTableViewer.setInput(filterList);

		// Checked states come from the enabled map and can only be applied after setInput has
		// created the table items.
		for (Iterator<?> i = filterList.iterator(); i.hasNext();) {
			FilterDefinition filter = (FilterDefinition) i.next();
			this.filterTableViewer.setChecked(filter, filterEnabledStates.get(filter.getId()));
		}
		// The shared handler must exist before registerValidProperty runs, since that method
		// attaches registerHandler to each builder.
		registerHandler = new FilterValidPropertyChangeHandler();
		for (FilterDefinition filterDefinition : ListUtil.cast(FilterDefinition.class, filterList)) {
			registerValidProperty(filterDefinition);
		}

		Label belowSeparator = new Label(explorerComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
		belowSeparator.setData(RWT.CUSTOM_VARIANT, "separatorLine"); //$NON-NLS-1$
		GridDataFactory.fillDefaults().grab(true, false).applyTo(belowSeparator);

		return explorerComposite;
	}

	private Control createFilterExplorerTitleControl(Composite parent) {
		Composite explorerTitleComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(explorerTitleComposite);
		Label explorerTitleLabel = new Label(explorerTitleComposite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.CENTER).applyTo(explorerTitleLabel);
		explorerTitleLabel.setText("Filters"); //$NON-NLS-1$
		explorerTitleLabel.setData(RWT.CUSTOM_VARIANT, "searchFormTitle"); //$NON-NLS-1$

		return explorerTitleComposite;
	}

	public IView getTargetView() {
		return targetView;
	}

	/**
	 * Returns every filter except the quick one, as an unmodifiable snapshot set.
	 */
	public Set<FilterDefinition> getPersistedFilterDefinitions() {
		return Collections.unmodifiableSet(new HashSet<>(ListUtil.filter(ListUtil.cast(FilterDefinition.class, filterList),
				new Predicate<FilterDefinition>() {
					@Override
					public boolean apply(FilterDefinition object) {
						return !isQuickFilterDefinition(object);
					}
				})));
	}

	/**
	 * Returns the ids that are both checked and currently valid. Each key resolves to a listed
	 * filter because map entries are added and removed together with filterList.
	 */
	public Set<FilterDefinitionId> getEnabledFilterIds() {
		Set<FilterDefinitionId> result = new HashSet<>();
		for (Map.Entry<FilterDefinitionId, Boolean> entry : filterEnabledStates.entrySet()) {
			if (entry.getValue() && getFilterById(entry.getKey()).isValid()) {
				result.add(entry.getKey());
			}
		}
		return Collections.unmodifiableSet(result);
	}

	private FilterDefinition getFilterById(FilterDefinitionId id) {
		return findById(ListUtil.cast(FilterDefinition.class, filterList), id);
	}

	private Class<? extends AbstractFilter> getFilterTypeSelection() {
		return (Class<? extends AbstractFilter>) ((IStructuredSelection) filterTypeComboViewer.getSelection())
				.getFirstElement();
	}

	private FilterDefinition getFilterSelection() {
		return (FilterDefinition) ((IStructuredSelection) filterTableViewer.getSelection()).getFirstElement();
	}

	/**
	 * The remove action's state set here is provisional; the first selection event recomputes
	 * remove, copy and rename from the actual selection.
	 */
	private void initActions() {
		this.addFilterAction = createAddFilterAction();
		this.removeFilterAction = createRemoveFilterAction();
		this.copyFilterAction = createCopyFilterAction();
		this.renameFilterAction = createRenameFilterAction();
		this.toolBarActionGroup = new ActionGroup(null);
		this.toolBarActionGroup
				.addActionSet(new IAction[] { addFilterAction, removeFilterAction, copyFilterAction, renameFilterAction });
		this.removeFilterAction.setEnabled(!filterList.isEmpty());
	}

	/**
	 * Copy: prompts for a name prefilled with the current one. Passing null to validateFilterName
	 * makes any existing name a duplicate, including the source's own, so the user must change it.
	 * On OK it adds, checks, enables and selects a new definition with a cloned builder.
	 */
	private IAction createCopyFilterAction() {
		IAction addFilterAction = new AbstractAction(COPY_FILTER_ACTION_ID) {
			@Override
			protected void doExecute() {
				final FilterDefinition currentFilter = getFilterSelection();
				InputDialog dialog = new InputDialog(getControl().getShell(),
						Messages.getString("BusinessObjectSearch_CopyFilterDialog_Title", RWT.getLocale(), //$NON-NLS-1$
								currentFilter.getDisplayName()),
						Messages.getString("BusinessObjectSearch_CopyFilterDialog_Text", RWT.getLocale()), //$NON-NLS-1$
						currentFilter.getDisplayName(), new IInputValidator() {
							@Override
							public String isValid(String newText) {
								return validateFilterName(null, newText);
							}
						});

				if (dialog.open() == IDialogConstants.OK_ID) {
					final FilterDefinition filter = new FilterDefinition(dialog.getValue(),
							currentFilter.getQueryConditionBuilder().clone());
					registerValidProperty(filter);
					filterList.add(filter);
					filterTableViewer.setChecked(filter, true);
					filterEnabledStates.put(filter.getId(), true);
					filterTableViewer.setSelection(new StructuredSelection(filter), true);
				}
			}
		};
		return getActionConfigurer().configure(addFilterAction);
	}

	/**
	 * Rename: validateFilterName is given the current filter, so keeping its own name passes the
	 * dialog. updateFilterName then trims the name, ignores it when unchanged, and validates it
	 * again.
	 */
	private IAction createRenameFilterAction() {
		IAction addFilterAction = new AbstractAction(RENAME_FILTER_ACTION_ID) {
			@Override
			protected void doExecute() {
				final FilterDefinition currentFilter = getFilterSelection();
				InputDialog dialog = new InputDialog(getControl().getShell(),
						Messages.getString("BusinessObjectSearch_RenameFilterDialog_Title", RWT.getLocale(), //$NON-NLS-1$
								currentFilter.getDisplayName()),
						Messages.getString("BusinessObjectSearch_RenameFilterDialog_Text", RWT.getLocale()), //$NON-NLS-1$
						currentFilter.getDisplayName(), new IInputValidator() {
							@Override
							public String isValid(String newText) {
								return validateFilterName(currentFilter, newText);
							}
						});

				if (dialog.open() == IDialogConstants.OK_ID) {
					updateFilterName(currentFilter, dialog.getValue());
					filterTableViewer.refresh();
				}
			}
		};
		return getActionConfigurer().configure(addFilterAction);
	}

	/**
	 * Add: creates a filter of the type now shown in the combo, then registers, adds, checks,
	 * enables and selects it. The selection triggers the editor switch.
	 */
	private IAction createAddFilterAction() {
		IAction addFilterAction = new AbstractAction(ADD_FILTER_ACTION_ID) {
			@Override
			protected void doExecute() {
				FilterDefinition filter = newFilterDefinition(getFilterTypeSelection());
				registerValidProperty(filter);
				filterList.add(filter);
				filterTableViewer.setChecked(filter, true);
				filterEnabledStates.put(filter.getId(), true);
				filterTableViewer.setSelection(new StructuredSelection(filter), true);
			}
		};
		return getActionConfigurer().configure(addFilterAction);
	}

	/**
	 * Watches only the builder's "valid" property. The single-row refresh redraws that filter's
	 * icon and tooltip once the table exists.
	 */
	protected void registerValidProperty(FilterDefinition filterDefinition) {
		((AbstractFilter) filterDefinition.getQueryConditionBuilder()).addPropertyChangeListener(
				"valid", //$NON-NLS-1$
				registerHandler);
		if (filterTableViewer != null) {
			if (!filterTableViewer.getControl().isDisposed()) {
				filterTableViewer.refresh(filterDefinition);
			}
		}
	}

	/**
	 * Detaches the shared handler from the definition's current builder; call it before replacing
	 * the builder, or the old one cannot be reached.
	 */
	protected void unregisterValidPropertyHandler(FilterDefinition filterDefinition) {
		((AbstractFilter) filterDefinition.getQueryConditionBuilder()).removePropertyChangeListener(registerHandler);
	}

	/**
	 * Remove: after removal, selects the row that was just above the removed one. Example:
	 * removing index 3 selects the new index 2; removing index 0 selects the new index 0, which
	 * held the old index 1.
	 */
	private IAction createRemoveFilterAction() {
		IAction removeFilterAction = new AbstractAction(REMOVE_FILTER_ACTION_ID) {
			@Override
			protected void doExecute() {
				FilterDefinition filter = getFilterSelection();
				if (filter != null) {
					int selectionIndex = filterList.indexOf(filter) - 1;
					if (selectionIndex < 0) {
						selectionIndex = 0;
					}

					// Cleared while the filter is still listed, because setQuickFilterDefinition
					// finds the current quick filter through filterList in order to mark it
					// persisted.
					if (isQuickFilterDefinition(filter)) {
						setQuickFilterDefinition(null);
					}

					filterList.remove(filter);
					filterEnabledStates.remove(filter.getId());
					filterTableViewer.setSelection(
							new StructuredSelection(
									filterList.isEmpty() ? StructuredSelection.EMPTY
											: filterList.get(selectionIndex)),
							true);
				}
			}
		};
		return getActionConfigurer().configure(removeFilterAction);
	}

	/**
	 * If no quick filter exists, the new filter becomes it, with the non-persisted display name.
	 * Otherwise it gets a unique generated name and is marked persisted.
	 */
	private FilterDefinition newFilterDefinition(Class<? extends AbstractFilter> filterType) {
		AbstractFilter abstractFilter = createAbstractFilter(filterType);

		if (hasQuickFilterDefinition()) {
			FilterDefinition filterDefinition = new FilterDefinition(computeNewFilterName(), abstractFilter);
			abstractFilter.setPersisted(true);
			return filterDefinition;
		} else {
			FilterDefinition filterDefinition = new FilterDefinition(
					AbstractFilter.getNonPersistedDisplayName(getLocaleContext().getLocale()), abstractFilter);
			setQuickFilterDefinition(filterDefinition);
			return filterDefinition;
		}
	}

	/**
	 * One-to-one mapping from type to a new, empty filter bound to targetView. Any other value,
	 * null included, throws IllegalArgumentException.
	 */
	private AbstractFilter createAbstractFilter(Class<? extends AbstractFilter> filterType) {
		AbstractFilter filter = null;
		if (ComplexFilter.class == filterType) {
			filter = new ComplexFilter(targetView, getDataAccessModelSecurityProvider());
		} else if (CriteriaFilter.class == filterType) {
			filter = new CriteriaFilter(targetView, getDataAccessModelSecurityProvider());
		} else if (FormFilter.class == filterType) {
			filter = new FormFilter(targetView, getDataAccessModelSecurityProvider());
		} else if (FullTextFilter.class == filterType) {
			filter = new FullTextFilter(targetView, getDataAccessModelSecurityProvider());
		} else {
			throw new IllegalArgumentException("Unknown filter type [" + filterType + "]");
		}
		return filter;
	}

	/**
	 * The definition keeps its id and display name; only its condition builder is replaced by an
	 * empty one.
	 */
	private void updateFilterType(FilterDefinition filterDefinition, Class<? extends AbstractFilter> filterType) {
		AbstractFilter abstractFilter = createAbstractFilter(filterType);
		filterDefinition.setQueryConditionBuilder(abstractFilter);
	}

	/**
	 * Trims the name and returns at once when it equals the current name. A rejected name is
	 * reported in an error dialog and left unapplied.
	 */
	private void updateFilterName(FilterDefinition filterDefinition, String filterName) {
		filterName = filterName.trim();
		if (filterDefinition.getDisplayName().equals(filterName)) {
			return;
		}

		String validationError = validateFilterName(filterDefinition, filterName);
		if (validationError != null) {
			String title = Messages.getString("BusinessObjectSearch_InvalidFilterName_Title", getLocaleContext().getLocale()); //$NON-NLS-1$
			MessageDialog.openError(getControl().getShell(), title, validationError);
		} else {
			filterDefinition.setDisplayName(filterName);
			// Naming the quick filter turns it into an ordinary persisted filter and clears the
			// quick id, so the next added filter becomes the quick filter again.
			if (filterDefinition.equals(getQuickFilterDefinition())) {
				setQuickFilterDefinition(null);
			}
		}

		return;
	}

	/**
	 * Returns a localized error message, or null when the name is acceptable. It rejects blank
	 * names and names both starting with "<" and ending with ">".
	 */
	private String validateFilterName(FilterDefinition filterDefinition, String filterName) {
		if (!StringUtils.hasText(filterName)) {
			return Messages.getString("BusinessObjectSearch_InvalidFilterName_EmptyNameMessage", getLocaleContext().getLocale()); //$NON-NLS-1$
		}
		if (filterName.startsWith("<") && filterName.endsWith(">")) { //$NON-NLS-1$ //$NON-NLS-2$
			return Messages.getString(
					"BusinessObjectSearch_InvalidFilterName_FilterShouldNotBeInclosedInAngularBrackets", //$NON-NLS-1$
					getLocaleContext().getLocale());
		}

		// The duplicate check is exact and case-sensitive, so "Alpha" and "alpha" may coexist. The
		// filter being renamed is skipped by equals; with a null target every match counts.
		for (FilterDefinition filter : ListUtil.cast(FilterDefinition.class, filterList)) {
			if (filter.getDisplayName().equals(filterName)) {
				if (filterDefinition == null || !filter.equals(filterDefinition)) {
					return Messages.getString("BusinessObjectSearch_InvalidFilterName_DuplicateNameMessage", //$NON-NLS-1$
							getLocaleContext().getLocale(), filterName);
				}
			}
		}
		return null;
	}

	/**
	 * Resolved by id against filterList on each call, so it returns the listed instance rather
	 * than a cached reference.
	 */
	public FilterDefinition getQuickFilterDefinition() {
		if (quickFilterDefinitionId == null) {
			return null;
		}
		return getFilterById(quickFilterDefinitionId);
	}

	/**
	 * Does nothing when the requested filter equals the current one; otherwise the old quick
	 * filter is marked persisted and the new one not persisted.
	 */
	private void setQuickFilterDefinition(FilterDefinition quickFilterDefinition) {
		FilterDefinition curentQuickFilterDefinition = getQuickFilterDefinition();
		// Both null counts as equal too, so clearing an already absent quick filter does nothing.
		if (ObjectUtils.nullSafeEquals(curentQuickFilterDefinition, quickFilterDefinition)) {
			return;
		}

		// The old quick filter is marked persisted before the id moves on, so it is still found
		// through getQuickFilterDefinition at this point.
		if (curentQuickFilterDefinition != null) {
			((AbstractFilter) curentQuickFilterDefinition.getQueryConditionBuilder()).setPersisted(true);
		}
		this.quickFilterDefinitionId = quickFilterDefinition == null ? null : quickFilterDefinition.getId();
		if (quickFilterDefinition != null) {
			((AbstractFilter) quickFilterDefinition.getQueryConditionBuilder()).setPersisted(false);
		}
	}

	private boolean hasQuickFilterDefinition() {
		if (this.quickFilterDefinitionId != null) {
			return true;
		}
		return false;
	}

	/**
	 * Warns, listing names joined by ", ", when any checked filter is invalid; getEnabledFilterIds
	 * leaves such filters out. It always returns true, with or without the dialog.
	 */
	public boolean notifyIfInvalidEnabledFilters() {
		List<FilterDefinition> invalidEnabledFilters = new ArrayList<>();
		for (FilterDefinition filterDefinition : ListUtil.cast(FilterDefinition.class, filterList)) {
			if (filterEnabledStates.get(filterDefinition.getId()) && !filterDefinition.isValid()) {
				invalidEnabledFilters.add(filterDefinition);
			}
		}
		if (!invalidEnabledFilters.isEmpty()) {
			String notValidFilterNames = StringUtils.join(invalidEnabledFilters, ", ", //$NON-NLS-1$
					new Appender<FilterDefinition>() {
						@Override
						public void append(Appendable appendable, FilterDefinition object) throws IOException {
							appendable.append(object.getDisplayName());
						}
					});
			MessageDialog.openWarning(getControl().getShell(), "Invalid Filters", //$NON-NLS-1$
					MessageFormat.format(
							"The following filter(s) [{0}] will not be applied because they are not valid.", //$NON-NLS-1$
							notValidFilterNames));
		}
		return true;
	}

	/**
	 * Compute the name of a newly created filter definition. The current localized pattern is used and a number is
	 * inserted into the pattern to ensure that the filter name doesn't already exist in the filters of this form.
	 * 
	 * @return The name of the filter.
	 */
	private String computeNewFilterName() {
		final String name;
		String namePattern = Messages.getString("DefineFilterWizard_NamePattern", getLocaleContext().getLocale()); //$NON-NLS-1$
		// If formatting with 0 leaves the pattern unchanged, it has no {0} placeholder and the
		// text is used as is.
		if (MessageFormat.format(namePattern, 0).equals(namePattern)) {
			// There is no pattern, use it as is : it's not necessary to check for already existing name.
			name = namePattern;
		} else {
			// Collect existing filter names.
			Set<String> filterNames = new HashSet<>();
			for (Iterator<?> i = filterList.iterator(); i.hasNext();) {
				filterNames.add(((FilterDefinition) i.next()).getDisplayName());
			}
			// Insert an increasing number into the pattern until the name is unused.
			int suffix = 1;
			boolean foundName = false;
			String tmpName = null;
			while (!foundName) {
				tmpName = MessageFormat.format(namePattern, suffix);
				if (filterNames.contains(tmpName)) {
					++suffix;
				} else {
					foundName = true;
				}
			}
			name = tmpName;
		}
		return name;
	}

	/**
	 * Detaches the shared handler from every listed filter's builder before the widgets are
	 * disposed, so later "valid" changes no longer reach this form.
	 */
	@Override
	public void dispose() {
		for (FilterDefinition filterDefinition : ListUtil.cast(FilterDefinition.class, filterList)) {
			unregisterValidPropertyHandler(filterDefinition);
		}
		registerHandler = null;
		super.dispose();
	}

}
