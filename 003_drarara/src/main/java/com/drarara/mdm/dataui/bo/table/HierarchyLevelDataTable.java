/*
 * Builds and maintains a JFace table showing the current data page of one hierarchy level whose
 * children use the given node descriptor, with one column per table attribute and an optional
 * leading check-box column. doCreateControl builds the columns and subscribes to page changes,
 * attribute-model changes and three browser-model properties; dispose unsubscribes them. Level
 * changes, page changes and creation all run levelUpdated, which rebuilds the local sort state
 * from the hierarchy model, marks the sort column, clears the check-box selection and reloads the
 * rows. Header clicks push a new sort descriptor to the hierarchy model, and row selection moves
 * the browser's navigation.
 */
package com.drarara.mdm.dataui.bo.table;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.bo.SortDescriptor.SortCriterion;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.hierarchy.BusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.DataPageChangeListener;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class HierarchyLevelDataTable extends AbstractDataUIControlManager 
  implements DataPageChangeListener, DataTableAttributeModelListener, Serializable {

  private class TableSelectionChangeHandler implements ISelectionChangedListener {
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
      handleTableSelectionChange(event);
    }
  }

  /**
   * All column headers share one instance of this handler, so the clicked column comes from the
   * event source and its attribute from the column's data.
   */
  private class TableColumnSelectionHandler extends SelectionAdapter {
    @Override
    public void widgetSelected(SelectionEvent e) {
      handleColumnSelectionChange((TableColumn) e.getSource());
    }
  }

  private class HierarchyModelChangeHandler implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      handleHierarchyModelChange();
    }
  }

  private class ShowSelectionBoxPropertyChangeHandler implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      handleShowSelectionBoxPropertyChange(evt);
    }
  }

  private class AutoFitColumnsPropertyChangeHandler implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      handleAutoFitColumnsPropertyChange(evt);
    }
  }

  private final DefaultTableFieldFactory tableFieldFactory;

  /**
   * Attributes in sort priority order, with index 0 being the primary sort and the only one given
   * the header sort indicator; each one's criterion lives in attributeSortingDefinitions.
   */
  private final List<AttributeDescriptor> sortingAttributes = new ArrayList<AttributeDescriptor>();
  private final Map<AttributeDescriptor, SortCriterion> attributeSortingDefinitions = new HashMap<AttributeDescriptor, SortCriterion>();
  /**
   * Lets attribute removal find its column widget; the check-box column has no entry here.
   */
  private final Map<AttributeDescriptor, TableViewerColumn> attributeDescriptorViewerColumns = new HashMap<AttributeDescriptor, TableViewerColumn>();

  private TableViewer tableViewer;

  private final BusinessObjectBrowserModel browserModel;
  private final NodeDescriptor nodeDescriptor;
  private final DataTableAttributeModel tableAttributeModel;
  /**
   * Null until setHierarchyLevel is called; while null the table shows no rows and the sorting and
   * page-size accessors throw IllegalStateException.
   */
  private HierarchyLevel level;

  /**
   * Held separately from browserModel so the page listener can be detached from the old model when
   * the browser replaces its hierarchy model.
   */
  private BusinessObjectHierarchyModel hierarchyModel;

  private SelectionListener tableColumnSelectionHandler;

  private ISelectionChangedListener tableSelectionChangeHandler;

  private ShowSelectionBoxPropertyChangeHandler showSelectionBoxPropertyChangeHandler;

  private HierarchyModelChangeHandler hierarchyModelChangeHandler;

  private AutoFitColumnsPropertyChangeHandler autoFitColumnsPropertyChangeHandler;

  public HierarchyLevelDataTable(BusinessObjectBrowserModel browserModel,
      NodeDescriptor nodeDescriptor,
      DefaultTableFieldFactory tableFieldFactory) {
    this.browserModel = Assert.assertArgumentNotNull(browserModel,
        "browserModel");
    this.nodeDescriptor = Assert.assertArgumentNotNull(nodeDescriptor,
        "nodeDescriptor");
    this.tableFieldFactory = Assert.assertArgumentNotNull(tableFieldFactory,
        "tableFieldFactory");
    this.tableAttributeModel = browserModel.getTableAttributeModel(nodeDescriptor);
    this.hierarchyModel = browserModel.getHierarchyModel();
  }

  private void handleShowSelectionBoxPropertyChange(PropertyChangeEvent evt) {
    if (!"showSelectionBox".equals(evt.getPropertyName())) {
      return;
    }

    // toggle removal/insertion of TableViewerColumn
    if ((Boolean) evt.getNewValue()) {
      // Showing the box disposes every column and rebuilds them with the check box at index 0 and
      // the attributes shifted by one, e.g. three attributes end up at indices 1 to 3.
      for (TableColumn column : tableViewer.getTable().getColumns()) {
        column.dispose();
      }

      addTableViewerCheckBoxColumn(tableViewer);

      for (int i = 0; i < tableAttributeModel.getTableAttributes().size(); ++i) {
        addTableViewerColumn(tableAttributeModel.getTableAttributes().get(i),
            i + 1, tableViewer);
      }

      tableViewer.refresh(true);

    } else {
      // remove all selection if the checkbox is not visible
      browserModel.getSelectionModel().clearSelection();

      // The selection is cleared first because its check boxes are about to disappear; only column
      // 0, where the check box was placed, is disposed, and attribute columns keep their widgets.
      removeTableViewerCheckBoxColumn(tableViewer);
    }
  }

  private void handleHierarchyModelChange() {
    if (hierarchyModel != null) {
      // Detaching before taking the new model stops page events of a replaced model from reaching
      // this table.
      hierarchyModel.removeDataPageChangeListener(this);
    }

    hierarchyModel = browserModel.getHierarchyModel();

    if (hierarchyModel != null) {
      hierarchyModel.addDataPageChangeListener(this);
    }
  }

  public void handleAutoFitColumnsPropertyChange(PropertyChangeEvent evt) {
    if (!"autoFitColumns".equals(evt.getPropertyName()))
      return;

    // Only switching fitting on triggers a resize; switching it off keeps the current widths.
    if (browserModel.isAutoFitColumns())
      fitColumns();
  }

  private void fitColumns() {
    // Does nothing before doCreateControl has built the viewer or after dispose has cleared it.
    if (tableViewer == null || tableViewer.getTable() == null)
      return;

    for (TableColumn column : tableViewer.getTable().getColumns()) {
      // pack sizes each column, the check-box column included, to its content.
      column.pack();
    }
    tableViewer.refresh(true);
  }

  @Override
  protected Control doCreateControl(Composite parent) {

    // SWT.SINGLE allows one selected row at a time, matching handleTableSelectionChange, which
    // reads only the first element.
    tableViewer = new TableViewer(new Table(parent, SWT.SINGLE));
    tableViewer.setContentProvider(ArrayContentProvider.getInstance());

    tableViewer.getTable().setHeaderVisible(true);
    tableViewer.getTable().setLinesVisible(true);

    // add CheckBox column on very left if asked by model
    int attributesStartIndex = 0;
    if (browserModel.isShowSelectionBox()) {
      addTableViewerCheckBoxColumn(tableViewer);
      ++attributesStartIndex;
    }

    // Must exist before the attribute columns are added, since addTableViewerColumn registers it
    // on each header.
    tableColumnSelectionHandler = new TableColumnSelectionHandler();

    for (int i = 0; i < tableAttributeModel.getTableAttributes().size(); ++i) {
      addTableViewerColumn(tableAttributeModel.getTableAttributes().get(i), i
          + attributesStartIndex, tableViewer);
    }

    tableSelectionChangeHandler = new TableSelectionChangeHandler();
    tableViewer.addSelectionChangedListener(tableSelectionChangeHandler);

    hierarchyModel.addDataPageChangeListener(this);
    tableAttributeModel.addTableAttributeModelListener(this);

    showSelectionBoxPropertyChangeHandler = new ShowSelectionBoxPropertyChangeHandler();
    browserModel.addPropertyChangeListener(
        "showSelectionBox",
        showSelectionBoxPropertyChangeHandler);

    hierarchyModelChangeHandler = new HierarchyModelChangeHandler();
    browserModel.addPropertyChangeListener(
        "hierarchyModel",
        hierarchyModelChangeHandler);

    autoFitColumnsPropertyChangeHandler = new AutoFitColumnsPropertyChangeHandler();
    browserModel.addPropertyChangeListener(
        "autoFitColumns",
        autoFitColumnsPropertyChangeHandler);

    // Applies the frozen-column count only now, because that callback dereferences the table.
    numberOfFrozenAttributesChanged(tableAttributeModel.getNumberOfFrozenAttributes());

    // Sets the sort indicator that was skipped if setHierarchyLevel ran before creation, and loads
    // the first rows.
    levelUpdated();

    return tableViewer.getTable();
  }
  
  /**
   * Empty when no level is set; otherwise the current page read from the browser's present
   * hierarchy model.
   */
  protected final List<HierarchyData> getLevelChildData() {
    if (level == null)
      return Collections.emptyList();
    return browserModel.getHierarchyModel().getCurrentChildDataPage(level);
  }

  private void addTableViewerCheckBoxColumn(TableViewer tableViewer) {
    tableFieldFactory.createCheckBoxColumn(tableViewer);
  }

  private void removeTableViewerCheckBoxColumn(TableViewer tableViewer) {
    tableViewer.getTable().getColumn(0).dispose();
  }

  private void addTableViewerColumn(
      AttributeDescriptor attributeDescriptor, 
      int index,
      TableViewer tableViewer) {

    TableViewerColumn colviewer = tableFieldFactory.createTableField(
        attributeDescriptor, index, tableViewer);
    // The descriptor stored as column data is how header clicks and levelUpdated map a column back
    // to its attribute.
    colviewer.getColumn().setData(attributeDescriptor);
    colviewer.getColumn().addSelectionListener(tableColumnSelectionHandler);
    colviewer.getColumn().setWidth(100);
    attributeDescriptorViewerColumns.put(attributeDescriptor, colviewer);

    // Row height is raised to the attribute's minimum but not lowered below the table's current
    // item height, e.g. minimum 40 with items at 25 gives 40, minimum 20 gives 25.
    Integer lineMinHeight = tableAttributeModel.getMinimumLineHeight(attributeDescriptor);

    if (lineMinHeight != null) {
      tableViewer.getTable().setData(
          RWT.CUSTOM_ITEM_HEIGHT,
          Math.max(lineMinHeight, tableViewer.getTable().getItemHeight()));
    }

  }

  private void removeTableViewerColumn(AttributeDescriptor attributeDescriptor,
      TableViewer tableViewer) {
    TableViewerColumn colviewer = attributeDescriptorViewerColumns.remove(attributeDescriptor);

    if (colviewer != null) {
      colviewer.getColumn().dispose();
    }

    // Row height is recomputed only when the removed attribute had a minimum: it becomes the
    // largest minimum among the attributes the model lists at this point, e.g. 30 and 45 give 45,
    // or null when none has one.
    Integer lineMinHeight = tableAttributeModel.getMinimumLineHeight(attributeDescriptor);

    if (lineMinHeight != null) {
      Integer newLineMinHeight = null;

      for (AttributeDescriptor attr : tableAttributeModel.getTableAttributes()) {

        Integer loopLineHeight = tableAttributeModel.getMinimumLineHeight(attr);

        if (loopLineHeight != null) {
          if (newLineMinHeight == null) {
            newLineMinHeight = loopLineHeight;
          } else {
            newLineMinHeight = Math.max(newLineMinHeight, loopLineHeight);
          }
        }
      }

      tableViewer.getTable().setData(RWT.CUSTOM_ITEM_HEIGHT, newLineMinHeight);
    }
  }
  
  @Override
  public void dispose() {
    // Unregisters from whichever hierarchy model the browser holds now, which is the one
    // handleHierarchyModelChange last subscribed to.
    browserModel.getHierarchyModel().removeDataPageChangeListener(this);
    tableAttributeModel.removeTableAttributeModelListener(this);
    browserModel.removePropertyChangeListener("showSelectionBox", showSelectionBoxPropertyChangeHandler);
    browserModel.removePropertyChangeListener("hierarchyModel", hierarchyModelChangeHandler);
    browserModel.removePropertyChangeListener("autoFitColumns", autoFitColumnsPropertyChangeHandler);

    if (tableViewer != null) {
      tableViewer.removeSelectionChangedListener(tableSelectionChangeHandler);
      // Clearing the viewer makes fitColumns and refreshData skip widget work after disposal.
      tableViewer = null;
    }

    super.dispose();
  }

  public BusinessObjectBrowserModel getBrowserModel() {
    return browserModel;
  }

  private void handleColumnSelectionChange(TableColumn tableColumn) {
    AttributeDescriptor attributeDescriptor = (AttributeDescriptor) tableColumn.getData();
    // Clicks only sort when the node descriptor enables custom sorting and the attribute has a
    // sort expression; other header clicks are ignored.
    if (nodeDescriptor.isCustomSortingEnabled()) {
      if (attributeDescriptor.getExpressionDescriptor().getSortExpressionAsString() != null) {

        SortCriterion criterion = null;
        // A click on an attribute already in the list inverts its stored criterion, while a first
        // click starts from the expression's default criterion; either way the attribute moves to
        // the front, e.g. with [B, A] clicking A gives [A, B] with A inverted and clicking C gives
        // [C, B, A].
        if (sortingAttributes.contains(attributeDescriptor)) {
          sortingAttributes.remove(attributeDescriptor);
          criterion = SortCriterion.inverseSort(attributeSortingDefinitions.get(attributeDescriptor));
        } else {
          criterion = new SortCriterion(
              attributeDescriptor.getExpressionDescriptor().getSortExpressionAsString());
        }
        // Rebuild sort criteria with this attribute first
        sortingAttributes.remove(attributeDescriptor);
        sortingAttributes.add(0, attributeDescriptor);
        attributeSortingDefinitions.put(attributeDescriptor, criterion);

        // Throws IllegalStateException when no level is set.
        setLevelSorting(createSortDescriptor());
      }
    }
  }

  /**
   * Criteria follow sortingAttributes order, so the most recently clicked attribute has the
   * highest priority.
   */
  private SortDescriptor createSortDescriptor() {
    List<SortCriterion> criteria = new ArrayList<SortCriterion>();
    for (AttributeDescriptor attributeDescriptor : sortingAttributes) {
      criteria.add(attributeSortingDefinitions.get(attributeDescriptor));
    }
    return new SortDescriptor(criteria);
  }

  private void handleTableSelectionChange(SelectionChangedEvent event) {

    // Row selection drives browser navigation, not the check-box selection model; an empty
    // selection changes nothing.
    IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
    if (selection.getFirstElement() != null) {
      HierarchyData hierarchyData = (HierarchyData) selection.getFirstElement();
      browserModel.setNavigation(hierarchyData);
    }
  }

  @Override
  public void dataPageChanged(HierarchyLevel level, long oldStartIndex) {
    // Only events for this table's level reload it; nullSafeEquals also matches null to null.
    if (ObjectUtils.nullSafeEquals(level, this.level)) {
      levelUpdated();
    }
  }

  public void refreshData() {
    // The check-box selection is cleared on every reload, so a page change or re-sort drops all
    // checked rows.
    browserModel.getSelectionModel().clearSelection();
    if (tableViewer != null)
      tableViewer.setInput(getLevelChildData());

    if (browserModel.isAutoFitColumns())
      fitColumns();
  }

  public void setHierarchyLevel(HierarchyLevel level)
      throws IllegalArgumentException {
    // Setting the same level again returns early and avoids a reload.
    if (ObjectUtils.nullSafeEquals(this.level, level))
      return;

    // A level whose children use another node descriptor is rejected because the columns were
    // built for this descriptor; null is accepted and clears the level.
    if (level != null
        && !level.getChildrenNodeDescriptor().equals(
            nodeDescriptor))
      throw new IllegalArgumentException(
          new StringBuilder(
              "level's children node descriptor is required to be [").append(
              nodeDescriptor).append("] but was [").append(
              level.getChildrenNodeDescriptor()).append(
              "]").toString());
    this.level = level;
    levelUpdated();
  }

  public boolean hasHierarchyLevelSet() {
    if (level != null)
      return true;
    return false;
  }

  private void levelUpdated() {
    // Retrieve current sorting for update
    attributeSortingDefinitions.clear();
    sortingAttributes.clear();
    
    if (level != null) {
      SortDescriptor currentSorting = browserModel.getHierarchyModel().getLevelSorting(
          level);
  
      if (currentSorting != null) {
        // Each criterion is matched to the first attribute of the level's table view whose sort
        // expression equals it; criteria with no match are dropped, and the labelled continue
        // moves on to the next criterion after the first hit.
        criteria_loop: for (SortCriterion criterion : currentSorting.getCriteria()) {
          for (AttributeDescriptor attributeDescriptor : level.getChildrenNodeDescriptor().getDataBrowsingTableViewDescriptor().getAttributeDescriptors()) {
  
            String attrSortExpression = attributeDescriptor.getExpressionDescriptor().getSortExpressionAsString();
            if (attrSortExpression != null && criterion.getExpression().equals(attrSortExpression)) {
              sortingAttributes.add(attributeDescriptor);
              attributeSortingDefinitions.put(attributeDescriptor, criterion);
              continue criteria_loop;
            }
          }
        }
      }
    }
    
    // Add sort indicator on column in UI : the first column in the list is the only one with sort indicator
    SortCriterion criterion = null;
    if (sortingAttributes != null && sortingAttributes.size() > 0) {

      AttributeDescriptor attributeDescriptor = sortingAttributes.get(0);
      criterion = attributeSortingDefinitions.get(attributeDescriptor);

      // Skipped until the table exists; doCreateControl runs levelUpdated again once it does.
      if (tableViewer != null)
      for (TableColumn column : tableViewer.getTable().getColumns()) {            
        // The sort column is found through the descriptor stored as column data; ascending
        // criteria show SWT.UP, all others SWT.DOWN.
        if (attributeDescriptor.equals(column.getData())) {
          final Table table = tableViewer.getTable();
          table.setSortColumn(column);

          if (criterion.isAscending()) {
            table.setSortDirection(SWT.UP);
          } else {
            table.setSortDirection(SWT.DOWN);
          }
        }
      }
    }

    refreshData();
  }

  private void throwIllegalStateExceptionIfLevelUnset()
      throws IllegalStateException {
    if (!hasHierarchyLevelSet())
      throw new IllegalStateException("level is currently undefined (null)");
  }

  public void setLevelSorting(SortDescriptor sortDescriptor)
      throws IllegalStateException {
    Assert.assertArgumentNotNull(sortDescriptor, "sortDescriptor");
    throwIllegalStateExceptionIfLevelUnset();
    browserModel.getHierarchyModel().setLevelSorting(sortDescriptor,
        level);
  }

  public SortDescriptor getLevelSorting() throws IllegalStateException {
    throwIllegalStateExceptionIfLevelUnset();
    return browserModel.getHierarchyModel().getLevelSorting(level);
  }

  public void setDataPageSize(int pageSize) throws IllegalStateException {
    throwIllegalStateExceptionIfLevelUnset();
    // The page size is stored per level in the hierarchy model as its fetch size.
    browserModel.getHierarchyModel().setLevelFetchSize(pageSize, level);
  }

  public int getDataPageSize() throws IllegalStateException {
    throwIllegalStateExceptionIfLevelUnset();
    return browserModel.getHierarchyModel().getLevelFetchSize(level);
  }

  public DataTableAttributeModel getTableAttributeModel() {
    return tableAttributeModel;
  }

  public NodeDescriptor getNodeDescriptor() {
    return nodeDescriptor;
  }

  @Override
  public void tableAttributeAdded(AttributeDescriptor attributeDescriptor) {
    // retrieve the position of the column. This position is influenced by the
    // presence of the checkbox column
    int startIndex = browserModel.isShowSelectionBox() ? 1 : 0;
    // The widget index is the attribute's position in the model list plus one when the check box
    // occupies index 0, e.g. the third attribute with the box shown goes to index 3.
    addTableViewerColumn(attributeDescriptor,
        tableAttributeModel.getTableAttributes().indexOf(attributeDescriptor) + startIndex,
        tableViewer);
    tableViewer.refresh(true);
  }

  @Override
  public void tableAttributeRemoved(AttributeDescriptor attributeDescriptor) {
    removeTableViewerColumn(attributeDescriptor, tableViewer);
    tableViewer.refresh(true);
  }

  @Override
  public void numberOfFrozenAttributesChanged(int number) {
    // The check-box column counts as frozen too, so two frozen attributes with the box shown
    // freeze three columns.
    tableViewer.getTable().setData(
        RWT.FIXED_COLUMNS,
        browserModel.isShowSelectionBox() ? number + 1 : number);
  }
}
