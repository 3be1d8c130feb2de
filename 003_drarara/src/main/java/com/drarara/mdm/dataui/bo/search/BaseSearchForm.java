/*
 * Builds a two-pane search form in which a user manages a list of filter definitions and chooses
 * which ones apply. The left pane is a checkbox table of filters. The right pane holds a toolbar,
 * a condition-type combo and the editor for the selected filter. All filters live in one
 * observable list that the table displays, while a separate map keyed by filter id records which
 * are checked; the public getters combine that map with each filter's validity. A filter is
 * builtin (read-only), the single optional quick filter, or persisted, and this kind decides sort
 * order, editability and what the getters return. Subclasses supply the condition builders, their
 * editors and their labels, and doCreateControl must run before the actions and selection handlers
 * can work.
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
import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.SimpleClickVertizingStrategy;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.wizards.filters.FilterDefinitionComposite;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

/**
 * The constructor only prepares the model: the filter list, the enabled map, and the builtin and
 * quick ids. The widget fields stay null until doCreateControl builds them, which is why methods
 * such as addFilterDefinition and refreshFilterDefinitionErrorStatus check the table for null.
 */
public abstract class BaseSearchForm extends AbstractDataUIControlManager {

  /**
   * Selecting a filter will display the details of this filter, according to the {@link QueryConditionBuilder} type selected in the type combo.
   * 
   * Rooted at {@link BaseSearchForm#filterContentStackLayout}.
   *
   */
  private class FilterContentComposite extends Composite {

    /**
     * Created once in initControls by the subclass hook for conditionBuilderType. The form
     * attaches its validity listener to this editor when the composite becomes the top layer and
     * detaches it when the composite stops being on top.
     */
    private FilterDefinitionComposite filterDefinitionComposite;
    /**
     * Fixed at construction. setFilterDefinition accepts only definitions whose builder has
     * exactly this class; a subclass instance fails the assertion.
     */
    private Class<? extends QueryConditionBuilder> conditionBuilderType;
    private Label titleLabel;

    /**
     * Holds the definition last passed to setFilterDefinition, or null before the first call.
     * activateFilterContent reads it to refresh the table row of the filter being left.
     */
    private FilterDefinition filterDefinition;

    /**
     * The filter definition composite in this composite. An external listener must be registered in order to see filter
     * definition changes effectively.
     */
    public FilterDefinitionComposite getFilterDefinitionComposite() {
      return filterDefinitionComposite;
    }

    /**
     * One instance per builder type is created by createFilterDetailsControl. The type must be
     * stored before initControls runs, because createFilterDefinitionComposite receives it.
     */
    public FilterContentComposite(Composite parent, Class<? extends QueryConditionBuilder> filterType) {
      super(parent, SWT.NONE);
      this.conditionBuilderType = filterType;
      initControls();
    }

    private void initControls() {
      // Single column with no spacing: a title row with a 30-pixel height hint sits above the
      // definition editor, which grabs all remaining space.
      GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(this);

      // Specific composite according to the builder filter type, filled later in #setFilterDefinition
      // method.

      GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 30).applyTo(createTitleControl(this));

      this.filterDefinitionComposite = createFilterDefinitionComposite(this, conditionBuilderType);
      GridDataFactory.fillDefaults().grab(true, true).applyTo(filterDefinitionComposite);
    }

    /**
     * The title container and label carry theming variants. The label text stays empty until
     * setFilterDefinition fills it.
     */
    private Control createTitleControl(Composite parent) {
      final Composite titleContainer = new Composite(parent, SWT.NONE);
      titleContainer.setData(RWT.CUSTOM_VARIANT, "filterTitleBackground");
      GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(titleContainer);
      titleLabel = new Label(titleContainer, SWT.NONE);
      titleLabel.setData(RWT.CUSTOM_VARIANT, "searchFormTitle");
      GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(titleLabel);
      return titleContainer;
    }

    public void setFilterDefinition(FilterDefinition filterDefinition) {

      // Uses an exact class comparison. activateFilterContent looks this composite up by the
      // builder's class, so a mismatch would mean the wrong editor receives the builder.
      Assert.assertArgumentCondition(filterDefinition.getQueryConditionBuilder().getClass() == conditionBuilderType);

      // The title is formatted from the message key with two arguments, the filter's display name
      // and the form's searchTargetName, in the current context locale.
      titleLabel.setText(Messages.getString("BusinessObjectSearch_SearchIn_Label", getLocaleContext().getLocale(), //$NON-NLS-1$
          filterDefinition.getDisplayName(), searchTargetName));

      // The builder reaches the editor before the definition is recorded, so if setFilter throws,
      // getFilterDefinition still returns the previous definition.
      this.filterDefinitionComposite.setFilter(filterDefinition.getQueryConditionBuilder());

      this.filterDefinition = filterDefinition;
    }

    public FilterDefinition getFilterDefinition() {
      return this.filterDefinition;
    }

  }

  /**
   * Property names passed to the table viewer's update calls. The viewer comparator treats the
   * first two as sort-relevant, so updating them re-sorts the row, while updating the error
   * message property only relabels it.
   */
  private static final String FILTER_DEFINITION_DISPLAY_NAME_PROPERTY = "displayName";
  private static final String FILTER_DEFINITION_PERSISTENCE_TYPE_PROPERTY = "presistenceType";
  private static final String FILTER_DEFINITION_ERROR_MESSAGE_PROPERTY = "errorMessage";

  /**
   * Lets the table sort with the same ranking used when the list is first built. The displayed
   * order therefore follows kind and then name, even after filters are appended to the end of
   * filterList.
   */
  private final class FilterDefinitionViewerComparator extends ViewerComparator {

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
      return FILTER_COMPARATOR.compare((FilterDefinition) e1, (FilterDefinition) e2);
    }

    @Override
    public boolean isSorterProperty(Object element, String property) {

      // Returns true only for the display name and persistence type properties. The rename action
      // updates with both, so a renamed filter moves to its new sorted place.
      if (!FILTER_DEFINITION_DISPLAY_NAME_PROPERTY.equals(property)
          && !FILTER_DEFINITION_PERSISTENCE_TYPE_PROPERTY.equals(property))
        return false;
      return true;
    }

  }

  /**
   * Ids of the four toolbar actions. Each is passed to AbstractAction and then configured by the
   * action configurer.
   */
  private static final String REMOVE_FILTER_ACTION_ID = "BusinessObjectSearch_RemoveFilterAction";

  private static final String ADD_FILTER_ACTION_ID = "BusinessObjectSearch_AddFilterAction";

  private static final String COPY_FILTER_ACTION_ID = "BusinessObjectSearch_CopyFilterAction";

  private static final String RENAME_FILTER_ACTION_ID = "BusinessObjectSearch_RenameFilterAction";

  /**
   * List of available filter definitions, builtin + persisted + quick filter definition.
   */
  private final IObservableList filterList;
  /**
   * Enabled states for each filter definition id.
   */
  private final Map<FilterDefinitionId, Boolean> filterEnabledStates;
  /**
   * Action group that manages all actions.
   * <p>
   * hold all actions visible in the filter form
   */
  private ActionGroup toolBarActionGroup;
  /** Main control of the editor */
  private SashForm sashForm;
  /**
   * Table viewer where all filters are listed.
   */
  private CheckboxTableViewer filterTableViewer;
  /** Name of the object to search */
  private final String searchTargetName;

  /** Combo used to switch a filter to an other type and to select the type of the next created filter. */
  private ComboViewer filterTypeComboViewer;

  /**
   * Right of the sashform. It Contains 2 layers:
   * <ul>
   * <li>emptyComposite if no filter is selected</li>
   * <li>filterDetailsComposite if a filter is selected
   * </ul>
   */
  private StackLayout filterContentStackLayout;

  /** Map storing the FilterContentComposite instances hashed by their QueryConditionBuilder concrete classes. */
  private final Map<Class<? extends QueryConditionBuilder>, FilterContentComposite> filterContents = new HashMap<>();

  /**
   * Created in initActions before any widget, because the toolbar built in
   * createFilterDetailsControl reads toolBarActionGroup. handleFilterSelectionChange resets their
   * enabled states on every selection.
   */
  private IAction addFilterAction;
  private IAction removeFilterAction;
  private IAction copyFilterAction;
  /** Prevents from handling event when selection on filterTypeComboViewer is updated programmatically */
  private boolean updatingFilterTypeSelection;

  /**
   * Parent of the bordered stack composite. activateFilterContent re-lays it out after switching
   * the stack's top control.
   */
  private Composite detailComposite;
  /**
   * Shown as the stack's top control when nothing is selected. Its label says whether the list is
   * empty or simply has no selection.
   */
  private Composite emptyComposite;
  private Label noSelectionLabel;

  /**
   * Id of the single quick filter, or null when there is none. The id is stored instead of a
   * reference, so each lookup resolves it against the current filterList.
   */
  private FilterDefinitionId quickFilterDefinitionId;
  private IAction renameFilterAction;
  /**
   * Ids of the definitions passed as availableFilters. These filters are read-only in the editor,
   * cannot be renamed, removed or retyped, and sort first.
   */
  private final Set<FilterDefinitionId> builtinFilterIds;
  private boolean dupsFilterEnabled;
  /**
   * One listener instance is reused for every add and remove, so removeValueChangeListener always
   * gets the same instance that was added earlier.
   */
  private CurrentFilterStatusChangeHandler currentFilterValidityChangeHandler;

  /**
   * The order of this list sets the order in the type combo, and one editor composite is built per
   * entry. Editors are looked up by builder class, so every class a definition can carry has to
   * appear here.
   */
  private final List<Class<? extends QueryConditionBuilder>> conditionBuilderTypes;
  /**
   * Selected in the combo when no filter is selected, and therefore the type the add action uses
   * in that case.
   */
  private final Class<? extends QueryConditionBuilder> defaultConditionBuilderType;

  /**
   * An instance field rather than static, because the ranking depends on this form's builtin ids
   * and quick filter id. Builtin filters rank 0, the quick filter 1 and all others 2; upper-cased
   * display names break ties.
   */
  private final Comparator<FilterDefinition> FILTER_COMPARATOR = new Comparator<FilterDefinition>() {

    int typeRanking(FilterDefinition filterDefinition) {
      if (isBuiltinFilterDefinition(filterDefinition))
        return 0;
      if (isQuickFilterDefinition(filterDefinition))
        return 1;
      return 2;
    }

    @Override
    public int compare(FilterDefinition o1, FilterDefinition o2) {
      // A builtin filter named Zeta sorts before a quick filter named Alpha because ranks 0 and 1
      // differ. Two persisted filters alpha and Beta compare as ALPHA and BETA, so alpha comes
      // first.
      int typeRankCompare = ObjectUtils.defaultCompare(typeRanking(o1), typeRanking(o2));
      if (typeRankCompare != 0) {
        return typeRankCompare;
      }

      return o1.getDisplayName().toUpperCase().compareTo(o2.getDisplayName().toUpperCase());

    }

  };

  /**
   * Called if a checked state for a filter changes in the list of the filters.
   */
  private class CheckStateChangeHandler implements ICheckStateListener {

    @Override
    public void checkStateChanged(CheckStateChangedEvent event) {
      BaseSearchForm.this.handleCheckStateChanged(event);
    }

  }

  /**
   * Called if another filter is selected in the list of the filters.
   */
  private class FilterSelectionChangeHandler implements ISelectionChangedListener {

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
      BaseSearchForm.this.handleFilterSelectionChange(event);
    }

  }

  /**
   * Called if a new filter type is selected in the filter type combo.
   */
  private class FilterTypeSelectionChangeHandler implements ISelectionChangedListener {

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
      BaseSearchForm.this.handleFilterTypeSelectionChange(event);
    }

  }

  /**
   * Attached only to the editor currently on top of the stack, so validity changes in hidden
   * editors never refresh the table.
   */
  private final class CurrentFilterStatusChangeHandler implements IValueChangeListener {
    @Override
    public void handleValueChange(ValueChangeEvent event) {
      logger.debug("validity status changed :" + event.diff.getNewValue());
      BaseSearchForm.this.handleCurrentFilterValidityChanged();
    }

  }

  /**
   * @param availableFilters list of builtin filters.
   */
  public BaseSearchForm(Collection<FilterDefinition> availableFilters,
      Collection<FilterDefinition> persistedFilters,
      FilterDefinition quickFilterDefinition,
      Set<FilterDefinitionId> initiallySelectedFilterIds,
      String searchTargetName,
      List<Class<? extends QueryConditionBuilder>> conditionBuilderTypes,
      Class<? extends QueryConditionBuilder> defaultBuilderType) {
    // The builder type list and the default type are checked for null. availableFilters,
    // persistedFilters and initiallySelectedFilterIds are dereferenced without checks, so they
    // must be non-null too; quickFilterDefinition may be null.
    this.conditionBuilderTypes = Assert.assertArgumentNotNull(conditionBuilderTypes);
    this.defaultConditionBuilderType = Assert.assertArgumentNotNull(defaultBuilderType);

    // The extra capacity slot is for the optional quick filter.
    List<FilterDefinition> filterList = new ArrayList<>(
        availableFilters.size() + persistedFilters.size() + 1);

    final Set<FilterDefinitionId> builtinFilterIds = new HashSet<>();

    for (FilterDefinition filterDefinition : availableFilters) {
      // The list holds what clone() returns for each definition. The id of each builtin definition
      // is recorded so that filter is treated as read-only.
      filterList.add(filterDefinition.clone());
      builtinFilterIds.add(filterDefinition.getId());
    }

    this.builtinFilterIds = Collections.unmodifiableSet(builtinFilterIds);

    if (quickFilterDefinition != null) {
      filterList.add(quickFilterDefinition.clone());
      this.quickFilterDefinitionId = quickFilterDefinition.getId();
    } else {
      this.quickFilterDefinitionId = null;
    }

    for (FilterDefinition filterDefinition : persistedFilters) {
      filterList.add(filterDefinition.clone());
    }

    // Sorting must come after builtinFilterIds and quickFilterDefinitionId are assigned, because
    // FILTER_COMPARATOR ranks by them. The sorted order also decides which filter doCreateControl
    // selects first.
    Collections.sort(filterList, FILTER_COMPARATOR);

    // WritableList wraps the sorted list so the table's ObservableListContentProvider sees later
    // adds and removes without a manual refresh.
    this.filterList = new WritableList(filterList, FilterDefinition.class);
    this.filterEnabledStates = new HashMap<>();
    // Every listed filter gets an entry, true only if its id is in initiallySelectedFilterIds. Ids
    // in that set that match no filter are ignored.
    for (FilterDefinition filterDefinition : filterList) {
      filterEnabledStates.put(
          filterDefinition.getId(),
          initiallySelectedFilterIds.contains(filterDefinition.getId()));
    }

    this.searchTargetName = searchTargetName;

  }


  public void setDupsFilterEnabled(boolean dupsFilterEnabled) {
    this.dupsFilterEnabled = dupsFilterEnabled;
  }

  public boolean isDupsFilterEnabled() {
    return this.dupsFilterEnabled;
  }

  /**
   * Membership is tested by id, so any definition sharing a builtin's id counts as builtin,
   * whatever object it is.
   */
  public boolean isBuiltinFilterDefinition(FilterDefinition filterDefinition) {
    return this.builtinFilterIds.contains(filterDefinition.getId());
  }


  /**
   * @return the searchTargetName
   */
  public String getSearchTargetName() {
    return searchTargetName;
  }


  /**
   * Only ids are compared, so this matches the quick filter whether or not it is the same object.
   */
  protected boolean isQuickFilterDefinition(FilterDefinition filterDefinition) {
    return filterDefinition.getId().equals(this.quickFilterDefinitionId);
  }

  /**
   * Returns the first definition matched by FilterDefinition.MatchIdPredicate for the given id;
   * getFilterById uses it for any id, not only the quick filter's.
   */
  private static FilterDefinition findById(Collection<FilterDefinition> sortedList,
      FilterDefinitionId quickFilterDefinitionId) {
    return ListUtil.findFirst(sortedList, new FilterDefinition.MatchIdPredicate(quickFilterDefinitionId));
  }

  /**
   * Only records the new checked state by id. getEnabledFilterIds, getEnabledFilters and
   * notifyIfInvalidEnabledFilters read this map, not the table.
   */
  private void handleCheckStateChanged(CheckStateChangedEvent event) {
    filterEnabledStates.put(((FilterDefinition) event.getElement()).getId(), event.getChecked());
  }

  private void handleFilterTypeSelectionChange(SelectionChangedEvent event) {
    // The handler does nothing while handleFilterSelectionChange sets the combo, or when no filter
    // is selected; in that case the combo choice only sets the type for the next added filter.
    // Otherwise the selected filter gets a fresh builder of the chosen type, dropping its previous
    // conditions, and its row and editor are refreshed.
    if (!updatingFilterTypeSelection && getFilterSelection() != null) {
      FilterDefinition filterDefinition = getFilterSelection();
      Class<? extends QueryConditionBuilder> filterType =
          (Class<? extends QueryConditionBuilder>) ((IStructuredSelection) event.getSelection()).getFirstElement();
      updateConditionBuilderType(filterDefinition, filterType);
      filterTableViewer.refresh(filterDefinition);
      activateFilterContent(filterDefinition);
    }
  }

  private void handleFilterSelectionChange(SelectionChangedEvent event) {
    final FilterDefinition filter = getFilterSelection();
    try {
      // The flag stops the programmatic combo update below from reaching
      // handleFilterTypeSelectionChange, which would otherwise replace the selected filter's
      // builder with a new one. The finally block clears the flag even if a step throws.
      updatingFilterTypeSelection = true;
      // The combo mirrors the selected filter's builder class, or falls back to the default type
      // when the selection is empty.
      filterTypeComboViewer.setSelection(
          new StructuredSelection(
              filter != null ? filter.getQueryConditionBuilder().getClass() : defaultConditionBuilderType),
          true);

      // Builtin filters can be copied but not removed, renamed or retyped. With no selection, only
      // the combo stays enabled, so the user can pick the type for the add action.
      removeFilterAction.setEnabled(filter != null && isModifiableFilter(filter));
      copyFilterAction.setEnabled(filter != null);
      renameFilterAction.setEnabled(filter != null && isModifiableFilter(filter));
      activateFilterContent(filter);
      filterTypeComboViewer.getCombo().setEnabled(filter == null || isModifiableFilter(filter));
    } finally {
      updatingFilterTypeSelection = false;
    }
  }

  /**
   * Only builtin filters are read-only; the quick filter and persisted filters can be edited,
   * renamed and removed.
   */
  private boolean isModifiableFilter(final FilterDefinition filter) {
    return !isBuiltinFilterDefinition(filter);
  }

  /**
   * Detaching from the previous editor before attaching to the new one keeps at most one editor
   * driving validity refreshes. The row being left is refreshed so its icon now comes from the
   * definition's own validation instead of the live editor status.
   */
  private void activateFilterContent(FilterDefinition filter) {
    final Control activeControl;
    if (filterContentStackLayout.topControl != null
        && filterContentStackLayout.topControl instanceof FilterContentComposite) {
      FilterContentComposite previous = (FilterContentComposite) filterContentStackLayout.topControl;
      previous.getFilterDefinitionComposite()
          .getAggregateValidationStatus().removeValueChangeListener(
              currentFilterValidityChangeHandler);
      refreshFilterDefinitionErrorStatus(previous.getFilterDefinition());
    }
    FilterContentComposite filterContentComposite = null;
    if (filter == null) {
      activeControl = emptyComposite;
      // The message tells an empty list apart from a list with nothing selected.
      if (filterList.isEmpty()) {
        noSelectionLabel.setText(Messages.getString("BusinessObjectSearch_NoFilterMessage",
            getLocaleContext().getLocale()));
      } else {
        noSelectionLabel.setText(Messages.getString("BusinessObjectSearch_SelectAFilterMessage",
            getLocaleContext().getLocale()));
      }
    } else {
      // The editor is found by the builder's exact class. filterContents holds one editor per
      // entry of conditionBuilderTypes, so a class outside that list finds none.
      filterContentComposite = filterContents.get(filter.getQueryConditionBuilder().getClass());
      filterContentComposite.setFilterDefinition(filter);
      filterContentComposite.getFilterDefinitionComposite().setFocus();
      filterContentComposite.getFilterDefinitionComposite()
          .getAggregateValidationStatus().addValueChangeListener(currentFilterValidityChangeHandler);
      filterContentComposite.getFilterDefinitionComposite()
          .setReadonly(!isModifiableFilter(filter));
      activeControl = filterContentComposite;
      refreshFilterDefinitionErrorStatus(filter);
    }
    // StackLayout shows only topControl, and the switch takes effect only after the parent is laid
    // out again.
    filterContentStackLayout.topControl = activeControl;
    detailComposite.layout(true, true);

  }

  @Override
  protected Control doCreateControl(Composite parent) {

    // Actions must exist before the details pane builds its toolbar from toolBarActionGroup.
    // Listeners are added only after both panes exist, because handleFilterSelectionChange touches
    // the combo, the actions and the stack layout.
    initActions();
    sashForm = new SashForm(parent, SWT.HORIZONTAL);
    createFilterExplorerControl(sashForm);
    createFilterDetailsControl(sashForm);
    // Weights 25 and 65 give the filter list about 28 percent of the width (25 of 90) and the
    // details pane the rest.
    sashForm.setWeights(new int[] {25, 65});

    this.filterTableViewer.addSelectionChangedListener(new FilterSelectionChangeHandler());
    this.filterTableViewer.addCheckStateListener(new CheckStateChangeHandler());
    this.filterTableViewer.setComparator(new FilterDefinitionViewerComparator());

    this.filterTypeComboViewer.addSelectionChangedListener(new FilterTypeSelectionChangeHandler());

    // Select first element in the table.
    if (filterList.isEmpty()) {
      // With the listener already in place, setting the selection fires
      // handleFilterSelectionChange, which sets the initial editor, combo and action states; an
      // empty list gets the no-filter message.
      this.filterTableViewer.setSelection(StructuredSelection.EMPTY, true);
    } else {
      // filterList.get(0) is the first filter in sorted order, so it is a builtin filter whenever
      // any exist.
      this.filterTableViewer.setSelection(new StructuredSelection(filterList.get(0)), true);
    }

    return sashForm;
  }

  /**
   * Puts a toolbar row above a bordered composite whose StackLayout switches between the per-type
   * editors and the empty-selection composite. All editors are created here up front and are only
   * swapped later.
   */
  private Control createFilterDetailsControl(Composite parent) {

    detailComposite = new Composite(parent, SWT.NONE);
    GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(detailComposite);

    GridDataFactory.fillDefaults().grab(true, false).hint(ThemingConstants.TOOLBAR_AREA_PREFSIZE)
        .applyTo(this.createToolBarControl(detailComposite));

    Composite filterContentComposite = new Composite(detailComposite, SWT.BORDER);
    filterContentComposite.setLayout(filterContentStackLayout = new StackLayout());

    for (Class<? extends QueryConditionBuilder> conditionBuilderType : this.conditionBuilderTypes) {
      filterContents.put(conditionBuilderType, new FilterContentComposite(filterContentComposite, conditionBuilderType));
    }
    // Created here, before doCreateControl sets the first selection, because activateFilterContent
    // adds this instance to the editor it shows.
    currentFilterValidityChangeHandler = new CurrentFilterStatusChangeHandler();
    GridDataFactory.fillDefaults().grab(true, true).applyTo(filterContentComposite);

    this.createEmptyFilterContentControl(filterContentComposite);

    return detailComposite;
  }


  /**
   * Runs on every change of the shown editor's aggregate validation status. Refreshing the
   * selected row recomputes its error icon and tooltip from the live status.
   */
  protected void handleCurrentFilterValidityChanged() {
    logger.trace("handleCurrentFilterValidityChanged update " + getFilterSelection());
    refreshFilterDefinitionErrorStatus(getFilterSelection());
  }

  /**
   * Skips the refresh when the table is not built yet, is disposed, or there is no definition.
   * Only the error message property is updated, so the row is not re-sorted.
   */
  private void refreshFilterDefinitionErrorStatus(FilterDefinition filterDefinition) {
    if (filterTableViewer != null && !filterTableViewer.getControl().isDisposed() && filterDefinition != null) {
      filterTableViewer.update(filterDefinition, new String[] {FILTER_DEFINITION_ERROR_MESSAGE_PROPERTY});
    }
  }

  private Control createEmptyFilterContentControl(Composite parent) {
    emptyComposite = new Composite(parent, SWT.NONE);
    GridLayoutFactory.fillDefaults().applyTo(emptyComposite);

    noSelectionLabel = new Label(emptyComposite, SWT.NONE);
    GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).grab(true, true)
        .applyTo(noSelectionLabel);

    return emptyComposite;

  }

  /**
   * Two-column row: the responsive action toolbar fills the left side and the type combo sits at
   * the right edge.
   */
  private Control createToolBarControl(Composite parent) {
    Composite toolBarContainer = new Composite(parent, SWT.NONE);
    GridLayoutFactory.fillDefaults().numColumns(2).applyTo(toolBarContainer);

    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, true)
        .applyTo(new ResponsiveActionGroupToolBar(
            this.toolBarActionGroup,
            SimpleClickVertizingStrategy.ALWAYS_HIDE_ACTION_STRATEGY,
            200)
                .createControl(toolBarContainer));

    filterTypeComboViewer = new ComboViewer(toolBarContainer);
    // The combo's elements are the builder Class objects themselves; their text comes from the
    // subclass hook in the context locale.
    filterTypeComboViewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        return BaseSearchForm.this.getConditionBuilderTypeLabel(
            (Class<? extends QueryConditionBuilder>) element, BaseSearchForm.this.getLocaleContext().getLocale());
      }
    });
    filterTypeComboViewer.setContentProvider(ArrayContentProvider.getInstance());
    filterTypeComboViewer.setInput(this.conditionBuilderTypes);
    // This initial selection happens before doCreateControl attaches the type listener, so it
    // changes no builder.
    filterTypeComboViewer.setSelection(new StructuredSelection(this.defaultConditionBuilderType));
    GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).grab(false, true)
        .applyTo(filterTypeComboViewer.getControl());

    return toolBarContainer;
  }

  /**
   * Supplies the combo text for each builder type in the given locale.
   */
  protected abstract String getConditionBuilderTypeLabel(Class<? extends QueryConditionBuilder> conditionBuilderType,
      Locale locale);

  /**
   * Builds the left pane: a title, two separators and a single-column checkbox table that allows
   * one selected row at a time.
   */
  private Control createFilterExplorerControl(Composite parent) {

    Composite explorerComposite = new Composite(parent, SWT.NONE);
    GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(explorerComposite);

    GridDataFactory.fillDefaults().grab(false, false).hint(ThemingConstants.TOOLBAR_AREA_PREFSIZE)
        .applyTo(this.createFilterExplorerTitleControl(explorerComposite));

    Label aboveSeparator = new Label(explorerComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
    aboveSeparator.setData(RWT.CUSTOM_VARIANT, "separatorLine");
    GridDataFactory.fillDefaults().grab(true, false).applyTo(aboveSeparator);

    Composite tableWrapper4Layout = new Composite(explorerComposite, SWT.NONE);
    GridDataFactory.fillDefaults().grab(false, true).applyTo(tableWrapper4Layout);
    TableColumnLayout tableLayout = new TableColumnLayout();
    tableWrapper4Layout.setLayout(tableLayout);
    filterTableViewer = new CheckboxTableViewer(new Table(tableWrapper4Layout, SWT.CHECK |
        SWT.SINGLE));

    filterTableViewer.getTable().setHeaderVisible(false);
    filterTableViewer.getTable().setLinesVisible(false);

    // The observable content provider keeps the rows in step with filterList, which is why the
    // actions only add to or remove from that list.
    filterTableViewer.setContentProvider(new ObservableListContentProvider());

    TableViewerColumn filterColumn = new TableViewerColumn(filterTableViewer, SWT.NONE);
    // The only column takes the full table width through TableColumnLayout.
    tableLayout.setColumnData(filterColumn.getColumn(), new ColumnWeightData(100, false));

    filterColumn.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        return ((FilterDefinition) element).getDisplayName();
      }

      @Override
      public Font getFont(Object element) {
        // Returning null keeps the table's default font.
        return null;
      }

      // The tooltip is the validation error, so a valid filter shows no tooltip.
      @Override
      public String getToolTipText(Object element) {
        final FilterDefinition filterDefinition = (FilterDefinition) element;
        final String errorMessage = getValidationError(filterDefinition);
        return errorMessage;
      }

      @Override
      public Image getImage(Object element) {
        final FilterDefinition filterDefinition = (FilterDefinition) element;

        // An error icon marks rows whose validation error is non-null, using the same source as
        // the tooltip.
        final boolean error = getValidationError(filterDefinition) != null;
        if (error) {
          return CommonIcons.ERROR.getImage();
        } else {
          return null;
        }
      }

    });

    // Needed for the label provider's tooltip text to be shown at all.
    ColumnViewerToolTipSupport.enableFor(filterTableViewer);
    filterTableViewer.setInput(filterList);

    // Check marks are applied after setInput because setChecked works on rows the viewer already
    // holds. Each state comes from filterEnabledStates, which the constructor filled for every
    // filter.
    for (Iterator<?> i = filterList.iterator(); i.hasNext();) {
      FilterDefinition filter = (FilterDefinition) i.next();
      filterTableViewer.setChecked(filter, filterEnabledStates.get(filter.getId()).booleanValue());
    }

    Label belowSeparator = new Label(explorerComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
    belowSeparator.setData(RWT.CUSTOM_VARIANT, "separatorLine");
    GridDataFactory.fillDefaults().grab(true, false).applyTo(belowSeparator);

    return explorerComposite;
  }

  private Control createFilterExplorerTitleControl(Composite parent) {
    Composite explorerTitleComposite = new Composite(parent, SWT.NONE);
    GridLayoutFactory.fillDefaults().applyTo(explorerTitleComposite);
    Label explorerTitleLabel = new Label(explorerTitleComposite, SWT.NONE);
    GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.CENTER)
        .applyTo(explorerTitleLabel);
    explorerTitleLabel.setText("Filters");
    explorerTitleLabel.setData(RWT.CUSTOM_VARIANT, "searchFormTitle");
    return explorerTitleComposite;
  }

  /**
   * Returns the filters that are neither the quick filter nor builtin, as an unmodifiable set.
   * They come from filterList, so they include edits made in this form.
   */
  public Set<FilterDefinition> getPersistedFilterDefinitions() {
    return Collections.unmodifiableSet(
        new HashSet<>(
            // filter definition which are persisted, i.e. not the quick filter nor the builtin filters
            ListUtil.filter(ListUtil.cast(FilterDefinition.class, filterList),
                new Predicate<FilterDefinition>() {
                  @Override
                  public boolean apply(FilterDefinition filterDefinition) {
                    return !isQuickFilterDefinition(filterDefinition) && !isBuiltinFilterDefinition(filterDefinition);
                  }
                })));
  }

  /**
   * A filter counts only when it is both checked and valid. Checked but invalid filters are
   * dropped here; notifyIfInvalidEnabledFilters is what reports them.
   */
  public Set<FilterDefinitionId> getEnabledFilterIds() {
    Set<FilterDefinitionId> result = new HashSet<>();

    for (Map.Entry<FilterDefinitionId, Boolean> entry : filterEnabledStates.entrySet()) {
      FilterDefinition filter = getFilterById(entry.getKey());
      if (entry.getValue().booleanValue() && filter.isValid()) {
        result.add(entry.getKey());
      }
    }
    return Collections.unmodifiableSet(result);
  }

  /**
   * Applies the same rule as getEnabledFilterIds but returns the definitions, looking up each map
   * key in filterList by id.
   */
  public Set<FilterDefinition> getEnabledFilters() {
    Set<FilterDefinition> result = new HashSet<>();

    for (Map.Entry<FilterDefinitionId, Boolean> entry : filterEnabledStates.entrySet()) {
      FilterDefinition filter = getFilterById(entry.getKey());
      if (entry.getValue().booleanValue() && filter.isValid()) {
        result.add(filter);
      }
    }
    return Collections.unmodifiableSet(result);
  }

  private FilterDefinition getFilterById(FilterDefinitionId id) {
    return findById(ListUtil.cast(FilterDefinition.class, filterList), id);
  }

  /**
   * Returns the builder class chosen in the combo, or null when the combo has no selection.
   */
  @SuppressWarnings("unchecked")
  private Class<? extends QueryConditionBuilder> getFilterTypeSelection() {
    return (Class<? extends QueryConditionBuilder>) ((IStructuredSelection) this.filterTypeComboViewer.getSelection())
        .getFirstElement();
  }

  /**
   * Returns the selected row's definition, or null when nothing is selected. The table is
   * SWT.SINGLE, so the first element is the only one.
   */
  private FilterDefinition getFilterSelection() {
    return (FilterDefinition) ((IStructuredSelection) this.filterTableViewer.getSelection()).getFirstElement();
  }

  /**
   * All four actions go into one action set of the toolbar group. The remove action starts enabled
   * only when filters exist, and the first selection event then sets the exact states.
   */
  private void initActions() {
    // Create actions
    addFilterAction = createAddFilterAction();
    removeFilterAction = createRemoveFilterAction();
    copyFilterAction = this.createCopyFilterAction();
    renameFilterAction = createRenameFilterAction();

    // Create groups
    toolBarActionGroup = new ActionGroup(null);
    toolBarActionGroup.addActionSet(
        new ActionSet(
            new IAction[] {addFilterAction, removeFilterAction, copyFilterAction, renameFilterAction}));

    removeFilterAction.setEnabled(!filterList.isEmpty());
  }

  /**
   * Copies the selected filter under a name the user enters. The validator passes null as the
   * filter being renamed, so every existing name, including the source's own, is rejected: copying
   * Open Orders proposes Open Orders, which is refused until it is changed.
   */
  private IAction createCopyFilterAction() {
    IAction addFilterAction = new AbstractAction(COPY_FILTER_ACTION_ID) {

      @Override
      protected void doExecute() {
        final FilterDefinition currentFilter = getFilterSelection();
        InputDialog dialog = new InputDialog(BaseSearchForm.this.getControl().getShell(),
            Messages.getString("BusinessObjectSearch_CopyFilterDialog_Title", RWT.getLocale(),
                currentFilter.getDisplayName()),
            Messages.getString("BusinessObjectSearch_CopyFilterDialog_Text", RWT.getLocale()),
            currentFilter.getDisplayName(), new IInputValidator() {

              @Override
              public String isValid(String newText) {
                return validateFilterName(null, newText);
              }
            });

        if (dialog.open() == Dialog.OK) {
          // The copy's builder is what clone() returns for the source builder. Being neither
          // builtin nor quick, the copy sorts among the persisted filters.
          FilterDefinition filter =
              new FilterDefinition(dialog.getValue(),
                  currentFilter.getQueryConditionBuilder().clone());
          // Adding to filterList creates the row before setChecked and setSelection target it, and
          // the map entry keeps the getters in step with the check mark.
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
   * For the quick filter, the dialog proposes the builder's suggested name, or a pattern-based
   * name when that has no text; other filters propose their current display name.
   */
  private IAction createRenameFilterAction() {
    IAction addFilterAction = new AbstractAction(RENAME_FILTER_ACTION_ID) {

      @Override
      protected void doExecute() {
        final FilterDefinition currentFilter = getFilterSelection();

        String proposedName;
        if (currentFilter.equals(getQuickFilterDefinition())) {
          proposedName = currentFilter.getQueryConditionBuilder().getProposedFilterName();
          if (!StringUtils.hasText(proposedName)) {
            proposedName = computeNewFilterName();
          }
        } else {
          proposedName = currentFilter.getDisplayName();
        }

        InputDialog dialog = new InputDialog(BaseSearchForm.this.getControl().getShell(),
            Messages.getString("BusinessObjectSearch_RenameFilterDialog_Title", RWT.getLocale(),
                currentFilter.getDisplayName()),
            Messages.getString("BusinessObjectSearch_RenameFilterDialog_Text", RWT.getLocale()),
            proposedName, new IInputValidator() {

              @Override
              public String isValid(String newText) {
                // The filter being renamed is excluded from the duplicate check, so keeping its
                // own name passes.
                return validateFilterName(currentFilter, newText);
              }
            });

        if (dialog.open() == Dialog.OK) {
          // updateFilterName trims and revalidates the name and may turn the quick filter into a
          // persisted one. The update with both sorter properties then relabels and re-sorts the
          // row.
          updateFilterName(currentFilter, dialog.getValue());
          filterTableViewer.update(currentFilter,
              new String[] {FILTER_DEFINITION_PERSISTENCE_TYPE_PROPERTY, FILTER_DEFINITION_DISPLAY_NAME_PROPERTY});
        }

      }

    };
    return getActionConfigurer().configure(addFilterAction);
  }

  /**
   * Creates a filter of the type currently chosen in the combo.
   */
  private IAction createAddFilterAction() {

    IAction addFilterAction = new AbstractAction(ADD_FILTER_ACTION_ID) {
      @Override
      protected void doExecute() {
        addFilterDefinition(getFilterTypeSelection());
      }
    };
    return getActionConfigurer().configure(addFilterAction);
  }

  private IAction createRemoveFilterAction() {
    IAction removeFilterAction = new AbstractAction(REMOVE_FILTER_ACTION_ID) {
      @Override
      protected void doExecute() {
        FilterDefinition filter = getFilterSelection();
        if (filter != null) {
          // The next selection is the row that preceded the removed one in filterList order, or
          // the new first row when the first was removed. Removing index 3 selects what was index
          // 2; removing index 0 selects what was index 1.
          int selectionIndex = filterList.indexOf(filter) - 1;
          if (selectionIndex < 0) {
            selectionIndex = 0;
          }
          // The quick filter status is cleared while the definition is still in filterList,
          // because setQuickFilterDefinition looks up the current quick filter there by id.
          if (isQuickFilterDefinition(filter)) {
            setQuickFilterDefinition(null);
          }
          // Removing from the list drops the table row, and removing the map entry hides the id
          // from the enabled getters.
          filterList.remove(filter);
          filterEnabledStates.remove(filter.getId());
          filterTableViewer.setSelection(
              new StructuredSelection(filterList.isEmpty() ? StructuredSelection.EMPTY : filterList
                  .get(selectionIndex)),
              true);
        }

      }
    };
    return getActionConfigurer().configure(removeFilterAction);
  }

  /**
   * User has requested the creation of a new filter: create and add it to the list.
   */
  protected void addFilterDefinition(Class<? extends QueryConditionBuilder> conditionBuilderType) {
    QueryConditionBuilder queryConditionBuilder = createQueryConditionBuilder(conditionBuilderType);

    final FilterDefinition filterDefinition;
    // Without a quick filter, the new filter becomes it: it gets the non-persisted display name,
    // goes to index 0, and setQuickFilterDefinition flags its builder as not persisted. Otherwise
    // it is a persisted filter named by computeNewFilterName and appended to the list. Either way
    // it starts enabled.
    if (hasQuickFilterDefinition()) {
      filterDefinition =
          new FilterDefinition(computeNewFilterName(), queryConditionBuilder);
      if (queryConditionBuilder instanceof AbstractFilter) {
        ((AbstractFilter) queryConditionBuilder).setPersisted(true);
      }

      filterList.add(filterDefinition);
    } else {
      // Virtual filter at the top
      filterDefinition =
          new FilterDefinition(AbstractFilter.getNonPersistedDisplayName(getLocaleContext().getLocale()),
              queryConditionBuilder);
      this.setQuickFilterDefinition(filterDefinition);
      filterList.add(0, filterDefinition);
    }
    this.filterEnabledStates.put(filterDefinition.getId(), true);

    // The table may not exist yet if this runs before doCreateControl. In that case the map entry
    // alone sets the check mark when the table is built.
    if (filterTableViewer != null) {
      this.filterTableViewer.setChecked(filterDefinition, true);
      this.filterTableViewer.setSelection(new StructuredSelection(filterDefinition), true);
    }
  }

  /**
   * The definition keeps its id and name but gets a new builder from the subclass hook; previous
   * conditions are not carried over.
   */
  private void updateConditionBuilderType(FilterDefinition filterDefinition,
      Class<? extends QueryConditionBuilder> conditionBuilderType) {
    QueryConditionBuilder abstractFilter = createQueryConditionBuilder(conditionBuilderType);
    filterDefinition.setQueryConditionBuilder(abstractFilter);
  }

  private void updateFilterName(FilterDefinition filterDefinition, String filterName) {
    // The name is trimmed before the comparison, so a name that differs only by surrounding spaces
    // counts as unchanged. The trimmed name is validated again because the dialog checked the
    // untrimmed text.
    filterName = filterName.trim();
    if (filterDefinition.getDisplayName().equals(filterName)) {
      return;
    }
    String validationError = validateFilterName(filterDefinition, filterName);
    if (validationError != null) {
      String title =
          Messages.getString("BusinessObjectSearch_InvalidFilterName_Title", getLocaleContext().getLocale());
      MessageDialog.openError(this.getControl().getShell(), title, validationError);
      return;
    }

    filterDefinition.setDisplayName(filterName);

    // the quick filter becomes a persisted filter when renamed
    if (filterDefinition.equals(getQuickFilterDefinition())) {
      setQuickFilterDefinition(null);
    }
  }

  /**
   * Rules in order: the name must have text, must not both start with < and end with >, and must
   * not exactly equal another filter's display name. filterDefinition is the filter being renamed
   * and is skipped, or null to check against all. Example: <new> is rejected, while Orders is
   * accepted next to an existing orders, since the check is case-sensitive.
   */
  private String validateFilterName(FilterDefinition filterDefinition, String filterName) {
    if (!StringUtils.hasText(filterName)) {
      return Messages.getString("BusinessObjectSearch_InvalidFilterName_EmptyNameMessage",
          getLocaleContext().getLocale());
    }
    if (filterName.startsWith("<") && filterName.endsWith(">")) {
      return Messages.getString("BusinessObjectSearch_InvalidFilterName_FilterShouldNotBeInclosedInAngularBrackets",
          getLocaleContext().getLocale());
    }
    for (FilterDefinition filter : ListUtil.cast(FilterDefinition.class, filterList)) {
      if (filter.getDisplayName().equals(filterName)
          && (filterDefinition == null || !filter.equals(filterDefinition))) {
        return Messages.getString("BusinessObjectSearch_InvalidFilterName_DuplicateNameMessage",
            getLocaleContext().getLocale(), filterName);

      }
    }

    return null;
  }

  private final String getValidationError(final FilterDefinition filterDefinition) {
    // Identity comparison with the selected row; for that row the error comes from the live
    // editor, otherwise from the definition in the context locale, and null means valid in both
    // branches.
    if (filterDefinition == this.getFilterSelection()) {

      // For selected filters, we use the value of the observable (some information could be not
      // already saved)
      IStatus status =
          this.filterContents.get(filterDefinition.getQueryConditionBuilder()
              .getClass()).filterDefinitionComposite.getAggregateValidationStatus().getValue();
      if (status.isOK()) {
        return null;
      } else {
        return status.getMessage();
      }
    } else {
      final String error = filterDefinition.getValidationError(getLocaleContext().getLocale());
      logger.trace("validation error for {}: {}", filterDefinition.getDisplayName(), error);
      return error;
    }
  }

  /**
   * Resolved by id in filterList on each call.
   */
  public FilterDefinition getQuickFilterDefinition() {
    if (this.quickFilterDefinitionId == null) {
      return null;
    }
    return getFilterById(quickFilterDefinitionId);
  }

  /**
   * Exactly one definition is marked as not persisted at a time: the previous quick filter's
   * AbstractFilter builder is flagged as persisted true and the new one's as persisted false;
   * setting the same definition again does nothing.
   */
  private void setQuickFilterDefinition(FilterDefinition quickFilterDefinition) {
    // The current quick filter is read before quickFilterDefinitionId changes, because the lookup
    // goes through that id.
    final FilterDefinition curentQuickFilterDefinition = getQuickFilterDefinition();
    // When both are null, or the definitions are equal, the persisted flags are left untouched.
    if (ObjectUtils.nullSafeEquals(curentQuickFilterDefinition, quickFilterDefinition)) {
      return;
    }

    if ((curentQuickFilterDefinition != null)
        && curentQuickFilterDefinition.getQueryConditionBuilder() instanceof AbstractFilter) {
      ((AbstractFilter) curentQuickFilterDefinition.getQueryConditionBuilder()).setPersisted(true);
    }
    this.quickFilterDefinitionId = quickFilterDefinition == null ? null : quickFilterDefinition.getId();
    if (quickFilterDefinition != null && quickFilterDefinition.getQueryConditionBuilder() instanceof AbstractFilter) {
      ((AbstractFilter) quickFilterDefinition.getQueryConditionBuilder()).setPersisted(false);
    }
  }

  /**
   * True whenever an id is stored. addFilterDefinition uses this to choose between creating a
   * quick filter and a persisted one.
   */
  private boolean hasQuickFilterDefinition() {
    if (this.quickFilterDefinitionId != null) {
      return true;
    }
    return false;
  }

  /**
   * If enabled filters which are invalid are found, those are notified to the user. Always returns true.
   */
  public boolean notifyIfInvalidEnabledFilters() {
    List<FilterDefinition> invalidEnabledFilters = new ArrayList<>();

    // Only checked filters are examined, in filterList order. Each of them has a map entry,
    // because the constructor, the copy action and addFilterDefinition each add an entry along
    // with the filter.
    for (FilterDefinition filterDefinition : ListUtil.cast(FilterDefinition.class, filterList)) {
      if (filterEnabledStates.get(filterDefinition.getId()).booleanValue()) {
        if (!filterDefinition.isValid()) {
          invalidEnabledFilters.add(filterDefinition);
        }
      }
    }

    if (!invalidEnabledFilters.isEmpty()) {
      // Names are joined with a comma and a space, so invalid filters A and B appear as [A, B].
      // The dialog title and message are fixed English, not read from Messages.
      String notValidFilterNames = StringUtils.join(invalidEnabledFilters, ", ", new Appender<FilterDefinition>() {
        @Override
        public void append(Appendable appendable, FilterDefinition object) throws IOException {
          appendable.append(object.getDisplayName());
        }
      });
      MessageDialog.openWarning(getControl().getShell(), "Invalid Filters",
          MessageFormat.format("The following filter(s) [{0}] will not be applied because they are not valid.",
              notValidFilterNames));
    }
    return true;
  }


  /**
   * Compute automatically a new filter name based on a name pattern.
   */
  private String computeNewFilterName() {
    String name = null;
    String namePattern = Messages.getString("DefineFilterWizard_NamePattern", getLocaleContext().getLocale());
    // Formatting the pattern with 0 and comparing it to the raw text shows whether the pattern has
    // a placeholder. Without one, the pattern itself is returned even if a filter already has that
    // name.
    if (!MessageFormat.format(namePattern, 0).equals(namePattern)) {
      Set<String> filterNames = new HashSet<>();
      for (Iterator<?> i = filterList.iterator(); i.hasNext();) {
        filterNames.add(((FilterDefinition) i.next()).getDisplayName());
      }
      // Suffixes start at 1 and rise until the formatted name is unused: with the pattern Filter
      // {0} and existing Filter 1 and Filter 2, the result is Filter 3. The loop ends because the
      // set of existing names is finite.
      int suffix = 1;
      boolean foundName = false;
      while (!foundName) {
        name = MessageFormat.format(namePattern, suffix);
        if (!filterNames.contains(name)) {
          foundName = true;
        } else {
          suffix++;
        }
      }
    } else {
      name = namePattern;
    }
    return name;
  }

  /**
   * Called by addFilterDefinition and when the type combo changes. The class of the returned
   * builder selects its editor in filterContents, so it needs to be exactly one of
   * conditionBuilderTypes.
   */
  protected abstract QueryConditionBuilder createQueryConditionBuilder(
      Class<? extends QueryConditionBuilder> conditionBuilderType);


  /**
   * Called once per entry of conditionBuilderTypes from FilterContentComposite.initControls. The
   * same editor instance is then reused for every filter of that type.
   */
  protected abstract FilterDefinitionComposite createFilterDefinitionComposite(Composite parent,
      Class<? extends QueryConditionBuilder> conditionBuilderType);

  @Override
  public void dispose() {
    super.dispose();

  }

}
