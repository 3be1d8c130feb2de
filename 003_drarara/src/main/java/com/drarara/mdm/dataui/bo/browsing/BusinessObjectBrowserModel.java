/*
 * Defines the contract of a business object browser model: hierarchy navigation with paging, data
 * selection, filtering, table and form models for each node, and a set of display settings. State
 * changes are published as property change events named by the constants declared here. Any
 * boolean flag can be guarded through BrowserActionGuard, but only if its name is a bean property
 * found by introspecting the model class. The constant must therefore match its getter, as
 * movableNext matches isMovableNext.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.binding.value.PropertyChangePublisher;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.hierarchy.BusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.bo.table.DataTableAttributeModel;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.filtering.FilterDefinitionId;
import com.drarara.mdm.dataui.filtering.MutableFilterDefinitionRegistry;
import com.drarara.mdm.dataui.filtering.SingletonFilterDefinitionRegistry;

import java.util.Set;

public interface BusinessObjectBrowserModel extends PropertyChangePublisher {
  /**
   * The array has three elements, all -1. BaseBusinessObjectBrowserModel.isExportEnabled checks
   * only the selection length, so this value counts as a non-empty selection.
   */
  public static final int[] ALL_DATA_SELECTION = new int[] { -1, -1, -1 };
  
  public static final int SASH_POSITION_DEFAULT_VALUE = 150;
  
  /**
   * BaseBusinessObjectBrowserModel uses this exact literal both to register its preference
   * listener and to choose the store call.
   */
  public static final String SHOW_HIERARCHY_PROPERTY = "showHiearchy";
  
  public static final String SASH_POSITION_PROPERTY = "sashPosition";
  
  public static final String SHOW_EMPTY_FIELDS_PROPERTY = "showEmptyFields";
  
  public static final String AUTO_FIT_COLUMNS_PROPERTY = "autoFitColumns";
  
  public static final String SHOW_SELECTION_BOX_PROPERTY = "showSelectionBox";
  
  public static final String FLOW_FORM_PREFERRED_PROPERTY = "flowFormPreferred";
  
  /**
   * This is not one of the six settings that the base model loads from and stores to the
   * preference store.
   */
  public static final String SHOW_LINEAGE_PROPERTY = "showLineage";
  
  public static final String HIERARCHY_MODEL_PROPERTY = "hierarchyModel";
  
  public static final String MOVABLE_NEXT_PROPERTY = "movableNext";
  
  public static final String MOVABLE_PREVIOUS_PROPERTY = "movablePrevious";
  
  public static final String FETCHABLE_NEXT_PROPERTY = "fetchableNext";
  
  public static final String FETCHABLE_PREVIOUS_PROPERTY = "fetchablePrevious";
  
  public static final String SORTABLE_NAVIGATION_PROPERTY = "sortableNavigation";
  
  public static final String NAVIGABLE_SELECTION_PROPERTY = "navigableSelection";
  
  public static final String UPDATABLE_SELECTION_BOX_PROPERTY = "updatableSelectionBox";
  
  public static final String UPDATABLE_TABLE_ATTRIBUTES_PROPERTY = "updatableTableAttributes";
  
  public static final String CLEARABLE_SELECTION_PROPERTY = "clearableSelection";
  
  public static final String UPDATABLE_PAGE_SIZE_PROPERTY = "updatablePageSize";
  
  public static final String UPDATABLE_AUTO_FIT_COLUMNS = "updatableAutoFitColumns";
  
  /**
   * BaseBusinessObjectBrowserModel fires this only when the computed export state changes.
   */
  public static final String EXPORT_ENABLED_PROPERTY = "exportEnabled";
  
  public static final String CURRENT_DATA_PAGE_SELECTABLE = "currentDataPageSelectable";
  
  public static final String ALL_DATA_PAGES_SELECTABLE = "allDataPagesSelectable";
  
  BusinessObjectHierarchyModel getHierarchyModel();
  
  DataTableAttributeModel getTableAttributeModel(NodeDescriptor nodeDescriptor);
  
  FormModel getBrowsingFormModel(NodeDescriptor nodeDescriptor);
  
  /**
   * BaseBusinessObjectBrowserModel persists the pairs for showEmptyFields, autoFitColumns,
   * showHierarchy, sashPosition, showSelectionBox and flowFormPreferred.
   */
  boolean isShowEmptyFields();
  
  void setShowEmptyFields(boolean showEmptyFields);
  
  boolean isAutoFitColumns();
  
  void setAutoFitColumns(boolean autoFitColumns);
  
  boolean isShowHierarchy();
  
  void setShowHierarchy(boolean showHierarchy);
  
  int getSashPosition();
  
  void setSashPosition(int sashPosition);
  
  void setShowSelectionBox(boolean showSelectionBox);
  
  boolean isShowSelectionBox();
  
  boolean isShowLineage();
  
  void setShowLineage(boolean showLineage);
  
  void setNavigation(HierarchyElement navigation);
  
  HierarchyElement getNavigation();
  
  /**
   * BrowsingClickVertizingStrategy is one such listener, and it keeps only the latest element it
   * is given.
   */
  void addBusinessObjectNavigationListener(BusinessObjectNavigationListener listener);
  
  void removeBusinessObjectNavigationListener(BusinessObjectNavigationListener listener);
  
  void moveNext();
  
  void movePrevious();
  
  void fetchNext();
  
  void fetchPrevious();
  
  boolean isFetchableNext();
  
  boolean isFetchablePrevious();
  
  void fetchNext(HierarchyLevel level);
  
  void fetchPrevious(HierarchyLevel level);
  
  HierarchyLevel getClosestUpperLevel();
  
  boolean isMovableNext();
  
  boolean isMovablePrevious();
  
  /**
   * Flags like these are read reflectively by BrowserActionGuard when it sets whether guarded
   * actions are enabled.
   */
  boolean isSortableNavigation();
  
  boolean isNavigableSelection();
  
  boolean isUpdatablePageSize();
  
  boolean isUpdatableAutoFitColumns();
  
  boolean isUpdatableSelectionBox();
  
  boolean isUpdatableTableAttributes();
  
  boolean isClearableSelection();
  
  /**
   * In BaseBusinessObjectBrowserModel the result depends on the navigation type, on export
   * authorization and, on a level, on the selection length.
   */
  boolean isExportEnabled();
  
  SingletonFilterDefinitionRegistry getQuickFilterDefinitionRegistry();
  
  MutableFilterDefinitionRegistry getGlobalFilterDefinitionRegistry();
  
  boolean isFlowFormPreferred();
  
  void setFlowFormPreferred(boolean flowFormPreferred);
  
  void refreshData();
  
  void searchData(Set<FilterDefinitionId> filterDefinitionIds);
  
  void addSelectionListener(HierarchyDataSelectionListener listener);
  
  void removeSelectionListener(HierarchyDataSelectionListener listener);
  
  void setDataSelection(int[] dataSelection);
  
  int[] getDataSelection();
  
  boolean isAllDataPagesSelectable();
  
  boolean isCurrentDataPageSelectable();
  
  Set<FilterDefinition> getAppliedFilters(HierarchyLevel level);
  
  FilterDefinition getQuickFilter(HierarchyLevel level);
}
