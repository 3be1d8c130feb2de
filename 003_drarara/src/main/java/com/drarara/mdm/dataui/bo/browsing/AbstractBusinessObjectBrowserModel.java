/*
 * Holds the browsing state for business object hierarchies: the element being browsed, the
 * selected row indices of its data page, view options such as the sash position and column
 * fitting, and the quick and global filter registries. A subclass must supply a hierarchy model
 * through setHierarchyModel, which gives the model a composite of both filter registries and
 * listens to its showLineage and data page changes. Navigation and selection changes pass through
 * navigationUpdated and dataSelectionUpdated, which notify listeners and then recompute the
 * derived boolean flags (movable, fetchable, selectable, updatable). Each flag publishes a
 * property change only when it differs from its cached old value. After fetching, filtering or
 * refreshing, the previous navigation path is replayed against the new data, so browsing resumes
 * at the deepest element that still exists.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.binding.value.AbstractPropertyChangePublisher;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.hierarchy.BusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.DataPageChangeListener;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElementComparer;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyUtils;
import com.drarara.mdm.dataui.bo.table.DataTableAttributeModel;
import com.drarara.mdm.dataui.filtering.CompositeFilterDefinitionRegistry;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.filtering.FilterDefinitionId;
import com.drarara.mdm.dataui.filtering.FilterDefinitionRegistry;
import com.drarara.mdm.dataui.filtering.MutableFilterDefinitionRegistry;
import com.drarara.mdm.dataui.filtering.SingletonFilterDefinitionRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.event.EventListenerSupport;

/**
 * Abstract implementation of {@link BusinessObjectBrowserModel}.<br>
 * Implementers need to call {@link #setHierarchyModel(BusinessObjectHierarchyModel)}
 */
public abstract class AbstractBusinessObjectBrowserModel extends AbstractPropertyChangePublisher implements BusinessObjectBrowserModel, Serializable {

  /**
   * Forwards hierarchy model property events to the protected handleHierarchyModelStateChanged, so
   * subclasses can change the handling; the listener is registered only for "showLineage".
   */
  private class HierarchyModelStateChangeHandler implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      AbstractBusinessObjectBrowserModel.this.handleHierarchyModelStateChanged(evt);
    }
  }

  /**
   * Forwards page changes of any level to handleDataPageChanged; the old start index is dropped
   * because the handler reads every paging flag again from the model.
   */
  private class DataPageChangeHandler implements DataPageChangeListener {

    @Override
    public void dataPageChanged(HierarchyLevel level, long oldStartIndex) {
      AbstractBusinessObjectBrowserModel.this.handleDataPageChanged(level);
    }
  }

  /**
   * Shared zero-length selection; setDataSelection stores a copy of any array other than
   * ALL_DATA_SELECTION, so handing this instance out never shares the stored selection.
   */
  protected static final int[] EMPTY_SELECTION = new int[0];
  /**
   * fire() returns a proxy, so a single call on it reaches every registered listener.
   */
  private final EventListenerSupport<BusinessObjectNavigationListener> navigationListeners = new EventListenerSupport<BusinessObjectNavigationListener>(BusinessObjectNavigationListener.class,
      BusinessObjectNavigationListener.class.getClassLoader());
  private final EventListenerSupport<HierarchyDataSelectionListener> selectionListeners = new EventListenerSupport<HierarchyDataSelectionListener>(HierarchyDataSelectionListener.class,
      HierarchyDataSelectionListener.class.getClassLoader());
  /**
   * Either a HierarchyLevel, which shows a data page, or a single HierarchyData row; null until
   * the first setHierarchyModel call sets it.
   */
  private HierarchyElement navigation;
  /**
   * Navigation last announced to listeners; navigationUpdated compares against it, so setting an
   * equal element again fires nothing.
   */
  private HierarchyElement oldNavigation;
  /**
   * Sorted indices into the current child data page of the navigated level, or the
   * ALL_DATA_SELECTION sentinel, which is recognised by identity.
   */
  private int[] dataSelection = EMPTY_SELECTION;

  private BusinessObjectHierarchyModel hierarchyModel;

  /**
   * Filled lazily, one model per node descriptor, so returning to a descriptor reuses its form
   * model.
   */
  private final Map<NodeDescriptor, FormModel> nodeDescriptorFormModels = new HashMap<NodeDescriptor, FormModel>();

  private final Map<NodeDescriptor, DataTableAttributeModel> nodeDescriptorTableAttributeModels = new HashMap<NodeDescriptor, DataTableAttributeModel>();

  private boolean showHierarchy;
  private boolean flowFormPreferred;
  private int sashPosition;
  private boolean showEmptyFields;
  private boolean autoFitColumns;
  private boolean showSelectionBox;

  /**
   * Last published value of each derived flag, used by the matching xxxUpdated method to fire only
   * on a real change. All start false, so a flag whose first value is true is announced, and one
   * that stays false never is.
   */
  private boolean oldShowLineage;
  private boolean oldMovableNext;
  private boolean oldMovablePrevious;
  private boolean oldSortableNavigation;
  private boolean oldClearableSelection;
  private boolean oldNavigableSelection;
  private boolean oldUpdatablePageSize;
  private boolean oldUpdatableSelectionBox;
  private boolean oldUpdatableTableAttributes;

  private final MutableFilterDefinitionRegistry globalFilterDefinitionRegistry;
  private final SingletonFilterDefinitionRegistry quickFilterDefinitionRegistry;

  private final PropertyChangeListener hierarchyModelStateChangeHandler = new HierarchyModelStateChangeHandler();
  private final DataPageChangeListener dataPageChangeHandler = new DataPageChangeHandler();
  /**
   * Further cached flag values, kept in the same way as the group above.
   */
  private boolean oldUpdatableAutoFitcolumns;
  private boolean oldFetchableNext;
  private boolean oldFetchablePrevious;
  private boolean oldAllDataPagesSelectable;
  private boolean oldCurrentDataPageSelectable;

  /**
   * Both registries are required; setHierarchyModel later combines them into the filter registry
   * it gives every hierarchy model.
   */
  protected AbstractBusinessObjectBrowserModel(MutableFilterDefinitionRegistry globalFilterDefinitionRegistry, SingletonFilterDefinitionRegistry quickFilterDefinitionRegistry) {
    this.globalFilterDefinitionRegistry = Assert.assertArgumentNotNull(globalFilterDefinitionRegistry);
    this.quickFilterDefinitionRegistry = Assert.assertArgumentNotNull(quickFilterDefinitionRegistry);
  }

  /**
   * Root level of the first business object view; the model must expose at least one view id,
   * because get(0) throws on an empty list.
   */
  protected HierarchyElement getInitialNavigation() {
    return hierarchyModel.getRootLevel(hierarchyModel.getBusinessObjectViewIds().get(0));
  }

  @Override
  public SingletonFilterDefinitionRegistry getQuickFilterDefinitionRegistry() {
    return quickFilterDefinitionRegistry;
  }

  @Override
  public MutableFilterDefinitionRegistry getGlobalFilterDefinitionRegistry() {
    return globalFilterDefinitionRegistry;
  }

  /**
   * Setting the same instance again does nothing. Otherwise the listeners move from the old model
   * to the new one, so events from a replaced model stop reaching this browser.
   */
  protected void setHierarchyModel(BusinessObjectHierarchyModel hierarchyModel) {
    Assert.assertArgumentNotNull(hierarchyModel, "hierarchyModel");
    final BusinessObjectHierarchyModel oldHierarchyModel = this.hierarchyModel;
    if (oldHierarchyModel != hierarchyModel) {
      if (oldHierarchyModel != null) {
        oldHierarchyModel.removePropertyChangeListener("showLineage", hierarchyModelStateChangeHandler);
        oldHierarchyModel.removeDataPageChangeListener(dataPageChangeHandler);
      }

      Assert.assertArgumentNotNull(hierarchyModel, "hierarchyModel");
      this.hierarchyModel = hierarchyModel;
      // The composite lists quick filters before global ones.
      hierarchyModel.setFilterDefinitionRegistry(new CompositeFilterDefinitionRegistry(new FilterDefinitionRegistry[] {getQuickFilterDefinitionRegistry(), getGlobalFilterDefinitionRegistry()}));
      hierarchyModel.addPropertyChangeListener("showLineage", hierarchyModelStateChangeHandler);
      hierarchyModel.addDataPageChangeListener(dataPageChangeHandler);
      firePropertyChange("hierarchyModel", oldHierarchyModel, hierarchyModel);

      // On the first call the navigation is still null, so the initial navigation is used. Later
      // calls keep the navigation only if the new model still has its business object view, and
      // then replay its path against the new data.
      final HierarchyElement previousNavigation = getNavigation();
      if (previousNavigation != null && hierarchyModel.getBusinessObjectViewIds().contains(previousNavigation.getBusinessObjectViewId())) {
        setNavigation(findReachableElementAfterRefresh(previousNavigation));
      } else {
        setNavigation(getInitialNavigation());
      }
      // Indices referred to a page of the previous model, so the selection is cleared.
      setDataSelection(EMPTY_SELECTION);
    }
  }

  @Override
  public boolean isShowEmptyFields() {
    return showEmptyFields;
  }

  @Override
  public void setShowEmptyFields(boolean showEmptyFields) {
    final boolean oldValue = this.showEmptyFields;
    if (oldValue != showEmptyFields) {
      this.showEmptyFields = showEmptyFields;
      firePropertyChange("showEmptyFields", oldValue, showEmptyFields);
    }
  }

  @Override
  public boolean isAutoFitColumns() {
    return autoFitColumns;
  }

  @Override
  public void setAutoFitColumns(boolean autoFitColumns) {
    final boolean oldValue = this.autoFitColumns;
    if (oldValue != autoFitColumns) {
      this.autoFitColumns = autoFitColumns;
      firePropertyChange("autoFitColumns", oldValue, autoFitColumns);
    }

  }

  @Override
  public boolean isShowHierarchy() {
    return showHierarchy;
  }

  @Override
  public void setShowHierarchy(boolean showHierarchy) {
    final boolean oldValue = this.showHierarchy;
    if (oldValue != showHierarchy) {
      this.showHierarchy = showHierarchy;
      firePropertyChange("showHiearchy", oldValue, showHierarchy);
    }
  }

  @Override
  public void setFlowFormPreferred(boolean flowFormPreferred) {
    final boolean oldValue = this.flowFormPreferred;
    if (oldValue != flowFormPreferred) {
      this.flowFormPreferred = flowFormPreferred;
      firePropertyChange("flowFormPreferred", oldValue, flowFormPreferred);
    }
  }

  @Override
  public boolean isFlowFormPreferred() {
    return flowFormPreferred;
  }

  @Override
  public int getSashPosition() {
    return sashPosition;
  }

  @Override
  public void setSashPosition(int sashPosition) {
    final int oldValue = this.sashPosition;
    if (oldValue != sashPosition) {
      this.sashPosition = sashPosition;
      firePropertyChange("sashPosition", oldValue, sashPosition);
    }
  }

  @Override
  public void setShowSelectionBox(boolean showSelectionBox) {
    final boolean oldValue = this.showSelectionBox;
    if (oldValue != showSelectionBox) {
      this.showSelectionBox = showSelectionBox;
      firePropertyChange("showSelectionBox", oldValue, showSelectionBox);
      // Hiding the selection box drops the selection. Either way the flags that depend on it are
      // re-evaluated, since clearing an already empty selection changes nothing.
      if (!showSelectionBox) {
        setDataSelection(EMPTY_SELECTION);
      }
      currentDataPageSelectableUpdated();
      allDataPagesSelectableUpdated();
      clearableSelectionUpdated();
    }
  }

  @Override
  public boolean isShowSelectionBox() {
    return showSelectionBox;
  }

  /**
   * A boolean can only change by flipping, so the negated new value is the previously published
   * one. The other xxxUpdated methods follow this same pattern.
   */
  protected void sortableNavigationUpdated() {
    final boolean sortable = isSortableNavigation();
    if (sortable != oldSortableNavigation) {
      oldSortableNavigation = sortable;
      firePropertyChange("sortableNavigation", !sortable, sortable);
    }
  }

  protected void clearableSelectionUpdated() {
    final boolean clearable = isClearableSelection();
    if (clearable != oldClearableSelection) {
      oldClearableSelection = clearable;
      firePropertyChange("clearableSelection", !clearable, clearable);
    }
  }

  protected void navigableSelectionUpdated() {
    final boolean navigable = isNavigableSelection();
    if (navigable != oldNavigableSelection) {
      oldNavigableSelection = navigable;
      firePropertyChange("navigableSelection", !navigable, navigable);
    }
  }

  protected void moveablePreviousUpdated() {
    final boolean movablePrevious = isMovablePrevious();
    if (movablePrevious != oldMovablePrevious) {
      oldMovablePrevious = movablePrevious;
      firePropertyChange("movablePrevious", !movablePrevious, movablePrevious);
    }
  }

  protected void moveableNextUpdated() {
    final boolean movableNext = isMovableNext();
    if (movableNext != oldMovableNext) {
      oldMovableNext = movableNext;
      firePropertyChange("movableNext", !movableNext, movableNext);
    }
  }

  @Override
  public void fetchNext() {
    if (!isFetchableNext()) {
      throw new IllegalStateException("Cannot fetch next");
    }
    // The cast holds, because isFetchableNext is true only when navigation is a HierarchyLevel.
    fetchNext((HierarchyLevel) navigation);
  }

  @Override
  public void fetchPrevious() {
    if (!isFetchablePrevious()) {
      throw new IllegalStateException("Cannot fetch previous");
    }
    // The cast holds for the same reason as in fetchNext: isFetchablePrevious is false unless
    // navigation is a level.
    fetchPrevious((HierarchyLevel) navigation);
  }

  protected void fetchableNextUpdated() {
    final boolean fetchableNext = isFetchableNext();
    if (fetchableNext != oldFetchableNext) {
      oldFetchableNext = fetchableNext;
      firePropertyChange("fetchableNext", !fetchableNext, fetchableNext);
    }
  }

  protected void fetchablePreviousUpdated() {
    final boolean fetchablePrevious = isFetchablePrevious();
    if (fetchablePrevious != oldFetchablePrevious) {
      oldFetchablePrevious = fetchablePrevious;
      firePropertyChange("fetchablePrevious", !fetchablePrevious, fetchablePrevious);
    }
  }

  @Override
  public boolean isFetchableNext() {
    if (navigation instanceof HierarchyLevel) {
      return hierarchyModel.hasNextChildDataPage((HierarchyLevel) navigation);
    }
    return false;
  }

  @Override
  public boolean isFetchablePrevious() {
    if (navigation instanceof HierarchyLevel) {
      return hierarchyModel.hasPreviousChildDataPage((HierarchyLevel) navigation);
    }
    return false;
  }

  /**
   * Only "showLineage" is registered, but the name is checked anyway so that other events are
   * ignored.
   */
  protected void handleHierarchyModelStateChanged(PropertyChangeEvent event) {
    if ("showLineage".equals(event.getPropertyName())) {
      showLineageUpdated();
    }
  }

  /**
   * A new page changes which rows lie before or after a navigated row and whether more pages
   * exist. For example, after the next page is fetched, the previous page may become available.
   */
  protected void handleDataPageChanged(HierarchyLevel level) {
    moveablePreviousUpdated();
    moveableNextUpdated();
    fetchablePreviousUpdated();
    fetchableNextUpdated();
  }

  /**
   * Rejects null, then runs navigationUpdated, which fires only if the element differs from the
   * last announced one.
   */
  @Override
  public void setNavigation(HierarchyElement navigation) {
    setNavigationSilently(navigation);
    navigationUpdated();
  }

  /**
   * Stores the element without any notification; setNavigation always follows it with
   * navigationUpdated.
   */
  private void setNavigationSilently(HierarchyElement navigation) {
    Assert.assertArgumentNotNull(navigation, "navigation");
    this.navigation = navigation;
  }

  /**
   * The navigation value is assumed to have been updated.<br>
   * This method should be called after any navigation model change.
   */
  protected void navigationUpdated() {
    // Listeners hear of the navigation first, then each flag is recomputed against it. Clearing
    // the selection comes last, and if a non-empty selection is dropped, dataSelectionUpdated
    // recomputes the selection flags again.
    final HierarchyElement navigation = getNavigation();
    if (!ObjectUtils.nullSafeEquals(navigation, oldNavigation)) {
      oldNavigation = navigation;
      fireNavigationChanged(navigation);
      moveableNextUpdated();
      moveablePreviousUpdated();
      fetchablePreviousUpdated();
      fetchableNextUpdated();
      sortableNavigationUpdated();
      currentDataPageSelectableUpdated();
      allDataPagesSelectableUpdated();
      clearableSelectionUpdated();
      updatablePageSizeUpdated();
      updatableAutoFitColumnsUpdated();
      updatableSelectionBoxUpdated();
      updatableTableAttributesUpdated();
      setDataSelection(EMPTY_SELECTION);
    }
  }

  protected void updatableSelectionBoxUpdated() {
    final boolean updatable = isUpdatableSelectionBox();
    if (updatable != oldUpdatableSelectionBox) {
      oldUpdatableSelectionBox = updatable;
      firePropertyChange("updatableSelectionBox", !updatable, updatable);
    }
  }

  protected void updatablePageSizeUpdated() {
    final boolean updatable = isUpdatableSelectionBox();
    if (updatable != oldUpdatablePageSize) {
      oldUpdatablePageSize = updatable;
      firePropertyChange("updatablePageSize", !updatable, updatable);
    }
  }

  protected void updatableAutoFitColumnsUpdated() {
    final boolean updatable = isUpdatableAutoFitColumns();
    if (updatable != oldUpdatableAutoFitcolumns) {
      oldUpdatableAutoFitcolumns = updatable;
      firePropertyChange("updatableAutoFitColumns", !updatable, updatable);
    }
  }

  protected void updatableTableAttributesUpdated() {
    final boolean updatable = isUpdatableTableAttributes();
    if (updatable != oldUpdatableTableAttributes) {
      oldUpdatableTableAttributes = updatable;
      firePropertyChange("updatableTableAttributes", !updatable, updatable);
    }
  }

  /**
   * Delegates to the model; the model's showLineage event returns through the handler and reaches
   * showLineageUpdated, which updates the cached value and the navigation.
   */
  @Override
  public void setShowLineage(boolean showLineage) {
    hierarchyModel.setShowLineage(showLineage);
  }

  @Override
  public boolean isShowLineage() {
    return hierarchyModel.isShowLineage();
  }

  /**
   * The value is assumed to have been updated.<br>
   * This method should be called after any showLineage model change.
   */
  protected void showLineageUpdated() {
    final boolean showLineage = isShowLineage();
    if (showLineage != oldShowLineage) {
      oldShowLineage = showLineage;
      firePropertyChange("showLineage", !showLineage, showLineage);
      // Once lineage is hidden, an element reached through a lineage transition would no longer be
      // shown, so navigation moves to the element that HierarchyUtils.lookupMatchingElement picks
      // for the predicate.
      final HierarchyElement navigation = getNavigation();
      if (navigation != null) {
        if (!showLineage) {
          setNavigation(
              HierarchyUtils.lookupMatchingElement(navigation, new Predicate<HierarchyElement>() {
                @Override
                public boolean apply(HierarchyElement object) {
                  if (object instanceof HierarchyLevel) {
                    HierarchyLevel level = (HierarchyLevel) object;
                    if (hierarchyModel.isRootLevel(level)) {
                      return true;
                    }
                    return !level.getTransitionDescriptor().isLineageTransition();
                  } else if (object instanceof HierarchyData) {
                    HierarchyData data = (HierarchyData) object;
                    if (hierarchyModel.isRootLevel(data.getParent())) {
                      return true;
                    }
                    return !data.getParent().getTransitionDescriptor().isLineageTransition();
                  }
                  return false;
                }
              }));
        }
      }
    }
  }

  protected void fireNavigationChanged(HierarchyElement navigation) {
    navigationListeners.fire().navigationChanged(navigation);
  }

  @Override
  public void addBusinessObjectNavigationListener(BusinessObjectNavigationListener listener) {
    navigationListeners.addListener(listener);
  }

  @Override
  public void removeBusinessObjectNavigationListener(BusinessObjectNavigationListener listener) {
    navigationListeners.removeListener(listener);
  }

  @Override
  public HierarchyElement getNavigation() {
    return navigation;
  }

  /**
   * For a data row, the parent level is returned; the result is null only before any navigation
   * exists.
   */
  @Override
  public HierarchyLevel getClosestUpperLevel() {
    final HierarchyElement navigation = getNavigation();
    if (navigation instanceof HierarchyLevel) {
      return (HierarchyLevel) navigation;
    }
    if (navigation instanceof HierarchyData) {
      final HierarchyData data = (HierarchyData) navigation;
      return data.getParent();
    }
    return null;
  }

  /**
   * True if the row is not the last on its page, or if a further page exists. With a page of 10
   * rows, the row at index 3 gives true; the row at index 9 gives true only if
   * hasNextChildDataPage does.
   */
  @Override
  public boolean isMovableNext() {
    HierarchyElement navigation = getNavigation();
    if (navigation instanceof HierarchyData) {
      final HierarchyData hierarchyData = (HierarchyData) navigation;
      List<HierarchyData> currentPage = hierarchyModel.getCurrentChildDataPage(hierarchyData.getParent());
      return currentPage.indexOf(hierarchyData) < currentPage.size() - 1 || hierarchyModel.hasNextChildDataPage(hierarchyData.getParent());
    } else {
      return false;
    }
  }

  /**
   * The mirror of isMovableNext: true if the row is not first on its page, or if an earlier page
   * exists.
   */
  @Override
  public boolean isMovablePrevious() {
    HierarchyElement navigation = getNavigation();
    if (navigation instanceof HierarchyData) {
      final HierarchyData hierarchyData = (HierarchyData) navigation;
      List<HierarchyData> currentPage = hierarchyModel.getCurrentChildDataPage(hierarchyData.getParent());
      return currentPage.indexOf(hierarchyData) > 0 || hierarchyModel.hasPreviousChildDataPage(hierarchyData.getParent());
    } else {
      return false;
    }

  }

  /**
   * Throws unless isMovableNext holds, which also guarantees that navigation is a HierarchyData,
   * so the cast is valid.
   */
  @Override
  public void moveNext() {
    if (!isMovableNext()) {
      throw new IllegalStateException("Cannot move next");
    }
    final HierarchyData hierarchyData = (HierarchyData) navigation;
    final HierarchyLevel hierarchyLevel = hierarchyData.getParent();
    final List<HierarchyData> currentPage = hierarchyModel.getCurrentChildDataPage(hierarchyLevel);
    final int indexInPage = currentPage.indexOf(hierarchyData);
    if (indexInPage < currentPage.size() - 1) {
      setNavigation(currentPage.get(indexInPage + 1));
    } else {
      // The row is last on its page, so the next page replaces the current one and its first row
      // becomes the navigation.
      hierarchyModel.fetchNextChildDataPage(hierarchyLevel);
      setNavigation(hierarchyModel.getCurrentChildDataPage(hierarchyLevel).get(0));
    }
  }

  @Override
  public void movePrevious() {
    if (!isMovablePrevious()) {
      throw new IllegalStateException("Cannot move previous");
    }
    final HierarchyData hierarchyData = (HierarchyData) navigation;
    final HierarchyLevel hierarchyLevel = hierarchyData.getParent();
    final List<HierarchyData> currentPage = hierarchyModel.getCurrentChildDataPage(hierarchyLevel);
    final int indexInPage = currentPage.indexOf(hierarchyData);
    if (indexInPage > 0) {
      setNavigation(currentPage.get(indexInPage - 1));
    } else {
      // The row is first on its page, so the previous page is loaded and its last row becomes the
      // navigation.
      hierarchyModel.fetchPreviousChildDataPage(hierarchyLevel);
      final List<HierarchyData> newPage = hierarchyModel.getCurrentChildDataPage(hierarchyLevel);
      setNavigation(newPage.get(newPage.size() - 1));
    }
  }

  @Override
  public BusinessObjectHierarchyModel getHierarchyModel() {
    return hierarchyModel;
  }

  /**
   * Creates and caches the model on the first request for a descriptor; a null result is not
   * cached, so creation is tried again on the next call.
   */
  @Override
  public FormModel getBrowsingFormModel(NodeDescriptor nodeDescriptor) {
    FormModel formModel = nodeDescriptorFormModels.get(nodeDescriptor);

    if (formModel == null) {
      formModel = createBrowsingFormModel(nodeDescriptor);
      nodeDescriptorFormModels.put(nodeDescriptor, formModel);
    }

    return formModel;
  }

  protected abstract FormModel createBrowsingFormModel(NodeDescriptor nodeDescriptor);


  /**
   * Same lazy per-descriptor caching as getBrowsingFormModel, kept in a separate map.
   */
  @Override
  public DataTableAttributeModel getTableAttributeModel(NodeDescriptor nodeDescriptor) {
    DataTableAttributeModel tableAttributeModel = nodeDescriptorTableAttributeModels.get(nodeDescriptor);

    if (tableAttributeModel == null) {
      tableAttributeModel = createTableAttributeModel(nodeDescriptor);
      nodeDescriptorTableAttributeModels.put(nodeDescriptor, tableAttributeModel);
    }

    return tableAttributeModel;
  }

  protected abstract DataTableAttributeModel createTableAttributeModel(NodeDescriptor nodeDescriptor);

  /**
   * Only a level can be sorted, and only when its target node descriptor enables custom sorting.
   */
  @Override
  public boolean isSortableNavigation() {
    final HierarchyElement navigation = getNavigation();
    if (navigation instanceof HierarchyLevel) {
      return ((HierarchyLevel) navigation).getTransitionDescriptor().getTargetNodeDescriptor().isCustomSortingEnabled();
    }
    return false;
  }

  /**
   * Navigating into the selection needs exactly one selected row; the ALL_DATA_SELECTION sentinel
   * counts by its length.
   */
  @Override
  public boolean isNavigableSelection() {
    if (getDataSelection().length == 1) {
      return true;
    }
    return false;
  }

  /**
   * Clearing is offered only on a level, with the selection box visible and at least one index
   * selected.
   */
  @Override
  public boolean isClearableSelection() {
    final HierarchyElement navigation = getNavigation();
    if (navigation instanceof HierarchyLevel) {
      if (isShowSelectionBox() && getDataSelection().length > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * This and the three following updatable flags depend only on whether navigation is a level.
   */
  @Override
  public boolean isUpdatablePageSize() {
    return getNavigation() instanceof HierarchyLevel;
  }

  @Override
  public boolean isUpdatableAutoFitColumns() {
    return getNavigation() instanceof HierarchyLevel;
  }

  @Override
  public boolean isUpdatableSelectionBox() {
    return getNavigation() instanceof HierarchyLevel;
  }

  @Override
  public boolean isUpdatableTableAttributes() {
    return getNavigation() instanceof HierarchyLevel;
  }

  /**
   * The filter is applied at the closest upper level, which may remove the navigated row.
   * Navigation is then resolved along the old path, falling back to the deepest element that
   * survived.
   */
  @Override
  public void searchData(Set<FilterDefinitionId> filterDefinitions) {
    final HierarchyElement oldNavigation = getNavigation();
    hierarchyModel.setLevelFiltering(filterDefinitions, getClosestUpperLevel());
    setNavigation(findReachableElementAfterRefresh(oldNavigation));
  }

  /**
   * Re-fetches the root page of every business object view, then replays the old navigation path
   * against the fresh data.
   */
  @Override
  public void refreshData() {
    final HierarchyElement oldNavigation = getNavigation();
    for (BusinessObjectViewId boViewId : hierarchyModel.getBusinessObjectViewIds()) {
      hierarchyModel.refetchChildDataPage(hierarchyModel.getRootLevel(boViewId));
    }

    setNavigation(findReachableElementAfterRefresh(oldNavigation));
  }

  /**
   * The path is walked from the root level of the same view, skipping index 0. Each step looks up
   * the old child under the newly found parent. For a path [root, row A, level L, row B], a
   * missing B returns L, and a missing A returns the root level.
   */
  private HierarchyElement findReachableElementAfterRefresh(HierarchyElement maybeUnreachableElement) {
    final List<HierarchyElement> oldElementPath = Arrays.asList(maybeUnreachableElement.getPath());
    HierarchyElement currentNew = hierarchyModel.getRootLevel(maybeUnreachableElement.getBusinessObjectViewId());
    for (int i = 1; i < oldElementPath.size(); i++) {
      final HierarchyElement parentOfNew = currentNew;
      currentNew = findMatchingNewChildElement(parentOfNew, oldElementPath.get(i));
      if (currentNew == null) {
        return parentOfNew;
      }
    }
    return currentNew;

  }

  /**
   * Children alternate by type: below a level they are rows of its current data page, and below a
   * row they are its child levels. The old element is cast to the matching type. Matching uses
   * HierarchyElementComparer.equals, and null means no match.
   */
  private HierarchyElement findMatchingNewChildElement(HierarchyElement parentOfNew, HierarchyElement oldElement) {
    if (parentOfNew instanceof HierarchyLevel) {
      final List<HierarchyData> newDataPage = hierarchyModel.getCurrentChildDataPage((HierarchyLevel) parentOfNew);
      final int indexInNewPage = getHierarchyDataNewIndex((HierarchyData) oldElement, newDataPage);
      if (indexInNewPage != -1) {
        return newDataPage.get(indexInNewPage);
      }
      return null;
    } else if (parentOfNew instanceof HierarchyData) {
      final List<HierarchyLevel> newLevels = ((HierarchyData) parentOfNew).getChildLevels();
      final int indexInNewLevels = getHierarchyLevelNewIndex((HierarchyLevel) oldElement, newLevels);
      if (indexInNewLevels != -1) {
        return newLevels.get(indexInNewLevels);
      }
      return null;
    } else {
      throw new AssertionError("Unexpected HierarchyElement Type: " + parentOfNew);
    }
  }

  /**
   * Linear scan that returns the first match's index, or -1 if there is none.
   */
  private int getHierarchyDataNewIndex(HierarchyData oldData, List<HierarchyData> newDataPage) {
    for (int i = 0; i < newDataPage.size(); i++) {
      if (HierarchyElementComparer.equals(oldData, newDataPage.get(i))) {
        return i;
      }
    }
    return -1;
  }

  private int getHierarchyLevelNewIndex(HierarchyLevel oldLevel, List<HierarchyLevel> newChildLevels) {
    for (int i = 0; i < newChildLevels.size(); i++) {
      if (HierarchyElementComparer.equals(oldLevel, newChildLevels.get(i))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The level may differ from the navigation, for example a parent level. Navigation is
   * re-resolved because the navigated row may have left the current page.
   */
  @Override
  public void fetchNext(HierarchyLevel level) {
    final HierarchyElement oldNavigation = getNavigation();
    hierarchyModel.fetchNextChildDataPage(level);
    setNavigation(findReachableElementAfterRefresh(oldNavigation));

  }

  @Override
  public void fetchPrevious(HierarchyLevel level) {
    final HierarchyElement oldNavigation = getNavigation();
    hierarchyModel.fetchPreviousChildDataPage(level);
    setNavigation(findReachableElementAfterRefresh(oldNavigation));
  }

  /**
   * The caller's array is sorted in place before it is compared. For example, with a stored [2,
   * 5], passing {5, 2} sorts to [2, 5], the lengths and elements match, and no event fires.
   */
  @Override
  public void setDataSelection(int[] indices) {
    Assert.assertArgumentNotNull(indices);
    Arrays.sort(indices);

    boolean hasChanged = indices.length != dataSelection.length;
    // The loop runs only when the lengths are equal, so indices[i] is always in range.
    for (int i = 0; i < dataSelection.length && !hasChanged; i++) {
      hasChanged = dataSelection[i] != indices[i];
    }

    if (hasChanged) {
      // The sentinel is kept by identity so later == checks recognise it. Other arrays are copied,
      // so later edits by the caller do not alter the selection.
      if (indices != ALL_DATA_SELECTION) {
        dataSelection = Arrays.copyOf(indices, indices.length);
      } else {
        dataSelection = ALL_DATA_SELECTION;
      }
      dataSelectionUpdated();
    }
  }

  /**
   * Selection listeners are notified before the flags that depend on the selection are recomputed.
   */
  protected void dataSelectionUpdated() {
    fireDataSelectionChanged(dataSelection);
    navigableSelectionUpdated();
    currentDataPageSelectableUpdated();
    allDataPagesSelectableUpdated();
    clearableSelectionUpdated();
  }

  protected void fireDataSelectionChanged(int[] dataSelection) {
    selectionListeners.fire().selectionChanged(dataSelection);
  }

  /**
   * The sentinel is returned as it is, because the == comparisons with ALL_DATA_SELECTION would
   * fail on a copy. Other selections are copied, so callers cannot change the stored array.
   */
  @Override
  public int[] getDataSelection() {
    if (dataSelection == ALL_DATA_SELECTION) {
      return dataSelection;
    }
    return Arrays.copyOf(dataSelection, dataSelection.length);
  }

  @Override
  public void addSelectionListener(HierarchyDataSelectionListener listener) {
    selectionListeners.addListener(listener);
  }

  @Override
  public void removeSelectionListener(HierarchyDataSelectionListener listener) {
    selectionListeners.removeListener(listener);
  }

  /**
   * True on a level with the selection box visible, a current page that is not empty, and not
   * every page already selected.
   */
  @Override
  public boolean isAllDataPagesSelectable() {
    if (getNavigation() instanceof HierarchyLevel) {
      if (isShowSelectionBox() && getDataSelection() != ALL_DATA_SELECTION && hierarchyModel.getCurrentChildDataPage((HierarchyLevel) navigation).size() > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * True when the selection box is shown and fewer rows are selected than the page holds. With a
   * page of 20 rows, 5 selected gives true and 20 selected gives false; the all-pages sentinel
   * always gives false.
   */
  @Override
  public boolean isCurrentDataPageSelectable() {
    if (getDataSelection() == ALL_DATA_SELECTION) {
      return false;
    }
    final HierarchyElement navigation = getNavigation();
    if (navigation instanceof HierarchyLevel) {
      if (isShowSelectionBox() && getDataSelection().length < hierarchyModel.getCurrentChildDataPage((HierarchyLevel) navigation).size()) {
        return true;
      }
      return false;
    }
    return false;
  }

  protected void allDataPagesSelectableUpdated() {
    final boolean allDataPagesSelectable = isAllDataPagesSelectable();
    if (allDataPagesSelectable != oldAllDataPagesSelectable) {
      oldAllDataPagesSelectable = allDataPagesSelectable;
      firePropertyChange("allDataPagesSelectable", !oldAllDataPagesSelectable, oldAllDataPagesSelectable);
    }
  }

  protected void currentDataPageSelectableUpdated() {
    final boolean currentDataPageSelectable = isCurrentDataPageSelectable();
    if (currentDataPageSelectable != oldCurrentDataPageSelectable) {
      oldCurrentDataPageSelectable = currentDataPageSelectable;
      firePropertyChange("currentDataPageSelectable", !oldCurrentDataPageSelectable, oldCurrentDataPageSelectable);
    }
  }

  /**
   * Requires a level as navigation and an explicit index selection. Each index is resolved against
   * that level's current page, and the result is read-only.
   */
  protected Collection<HierarchyData> getHierarchyDataSelection() {
    Assert.assertState(getNavigation() instanceof HierarchyLevel);
    Assert.assertState(getDataSelection() != ALL_DATA_SELECTION);
    final Collection<HierarchyData> selection = new ArrayList<HierarchyData>();
    for (int index : getDataSelection()) {
      selection.add(hierarchyModel.getCurrentChildDataPage(getClosestUpperLevel()).get(index));
    }
    return Collections.unmodifiableCollection(selection);
  }

  /**
   * The quick filter is matched by id. Every other id is resolved in the global registry through
   * the data access view of the level's target node.
   */
  @Override
  public Set<FilterDefinition> getAppliedFilters(HierarchyLevel level) {
    final Set<FilterDefinitionId> ids = getHierarchyModel().getLevelFiltering(level);
    final FilterDefinition quickFilter = getQuickFilter(level);
    final Set<FilterDefinition> filters = new HashSet<FilterDefinition>(ids.size());
    for (FilterDefinitionId id : ids) {
      if (quickFilter != null && id.equals(quickFilter.getId())) {
        filters.add(quickFilter);
      } else {
        filters.add(globalFilterDefinitionRegistry.getFilterDefinition(level.getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView(), id));
      }
    }
    return filters;
  }

  /**
   * At most one quick filter exists per data access view, taken from the level's target node
   * descriptor.
   */
  @Override
  public FilterDefinition getQuickFilter(HierarchyLevel level) {
    return getQuickFilterDefinitionRegistry().getSingletonFilterDefinition(level.getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView());
  }
}
