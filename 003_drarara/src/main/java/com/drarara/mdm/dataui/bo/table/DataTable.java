package com.drarara.mdm.dataui.bo.table;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.bo.TableViewDescriptor;
import com.drarara.mdm.dataui.bo.ThemeHelper;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * Control managing a table (or grid) display for data rows, with one column
 * per {@link AttributeDescriptor} and an optional check column.
 *
 */
public class DataTable extends AbstractDataUIControlManager implements
        DataTableAttributeModelListener, Serializable {

    /** Width of the first column in pixels */
    protected static final int CHECK_BOX_COLUMN_WIDTH = 30;

    /** Index of the first column that displays a CheckBox */
    protected static final int CHECK_BOX_COLUMN_INDEX = 0;

    /**
     * Indicates the data table check mode.
     *
     */
    public enum CheckMode {
        /** Single check mode: allows a single row to be checked at most */
        SINGLE_CHECK,
        /** Multiple check mode: allows multiple rows to be checked */
        MULTIPLE_CHECK;
    }

    private class TableSelectionChangeHandler implements ISelectionChangedListener {

        @Override
        public void selectionChanged(final SelectionChangedEvent event) {
            // An empty selection, such as after deselectAll, is ignored so onDataRowClick never
            // receives null.
            if (!event.getSelection().isEmpty()) {
                // The table is created with SWT.SINGLE, so the first element is the whole
                // selection.
                onDataRowClick((IEntityDataRow) ((IStructuredSelection) event.getSelection()).getFirstElement());
            }
        }
    }

    private class CheckColumnLabelProvider extends ColumnLabelProvider {
        @Override
        public Image getImage(final Object element) {
            return ThemeHelper.instance().getTableCheckBoxImage(
                    getCheckedData().contains(element));
        }

        @Override
        public String getText(final Object element) {
            // Text is empty
            return "";
        }

        @Override
        public Color getBackground(final Object element) {
            // The highlight applies only when a color was set; otherwise the column's default
            // background is kept.
            if (getCheckedData().contains(element) && checkedDataColor != null) {
                return checkedDataColor;
            }
            return super.getBackground(element);
        }
    }

    private class CheckedDataListChangeHandler implements IListChangeListener {
        @Override
        public void handleListChange(final ListChangeEvent event) {
            DataTable.this.handleCheckedDataListChange(event);
        }
    }

    /**
     * Editing support for the check column: toggling a cell adds the row to, or removes it from,
     * the checked list.
     */
    private class CheckColumnEditingSupport extends EditingSupport {

        public CheckColumnEditingSupport() {
            super(tableViewer);
        }

        @Override
        protected void setValue(final Object element, final Object value) {
            // Values that are not Boolean are ignored and leave the checked list unchanged.
            if (value instanceof Boolean) {
                if ((Boolean) value) {
                    // The change fires the list listener, which refreshes the row and enforces
                    // single check mode.
                    checkedDataList.add(element);
                } else {
                    checkedDataList.remove(element);
                }
            }
        }

        @Override
        protected Object getValue(final Object element) {
            return checkedDataList.contains(element);
        }

        @Override
        protected CellEditor getCellEditor(final Object element) {
            return new CheckboxCellEditor(tableViewer.getTable());
        }

        @Override
        protected boolean canEdit(final Object element) {
            // Deselecting stops a check click from also counting as a row click.
            tableViewer.getTable().deselectAll();
            return true;
        }

    }

    private final DataTableAttributeModel tableAttributeModel;
    /**
     * The checked rows; element type is IEntityDataRow and order is insertion order, which single
     * check mode relies on to keep the latest.
     */
    private final IObservableList checkedDataList = WritableList
            .withElementType(IEntityDataRow.class);
    /**
     * Built during field initialisation, so the converter registry and locale are fixed when the
     * table is constructed.
     */
    private final AttributeDescriptorColumnConfigurer columnConfigurer = new AttributeDescriptorColumnConfigurer(
            getConverterRegistry(), getLocaleContext().getLocale());

    private IEntityDataRow[] data;
    private TableViewer tableViewer;
    private TableViewerColumn checkColumn;
    /**
     * These two maps are kept as inverses of each other; every put or remove on one must be
     * mirrored on the other.
     */
    private final Map<AttributeDescriptor, TableViewerColumn> attributeColumns = new HashMap<>();
    private final Map<TableViewerColumn, AttributeDescriptor> columnAttributes = new HashMap<>();
    private boolean checkColumnVisible;
    private ISelectionChangedListener tableSelectionChangeHandler;
    private IListChangeListener checkedDataListChangeHandler;
    private CheckMode checkMode = CheckMode.MULTIPLE_CHECK;
    /**
     * Set while this class removes rows itself so the change listener does not react to its own
     * removals.
     */
    private boolean updatingCheckedDataList;
    private boolean autoResizeColumns;
    private SortDescriptor sortDescriptor;
    private Color checkedDataColor;

    /**
     * Creates a new {@link DataTable} instance.
     *
     * @param tableViewDescriptor
     *            The table descriptor.
     */
    public DataTable(final TableViewDescriptor tableViewDescriptor) {
        Assert.assertArgumentNotNull(tableViewDescriptor, "tableViewDescriptor");

        tableAttributeModel = new DefaultDataTableAttributeModel(
                tableViewDescriptor, getSecurityContext()
                        .getDataAccessSecurityProvider());
    }

    /**
     * Creates a new {@link DataTable} instance.
     *
     * @param tableAttributeModel
     *            The table model.
     */
    public DataTable(final DataTableAttributeModel tableAttributeModel) {
        Assert.assertArgumentNotNull(tableAttributeModel, "tableAttributeModel");

        this.tableAttributeModel = tableAttributeModel;
    }

    private void handleCheckedDataListChange(final ListChangeEvent event) {
        // Skip event if updating data from this control
        if (updatingCheckedDataList) {
            return;
        }

        // Refresh changed rows
        final ListDiffEntry[] diffEntries = event.diff.getDifferences();
        for (int i = 0; i < diffEntries.length; i++) {
            // The list can change before the control exists; rows are only refreshed once a viewer
            // is there.
            if (tableViewer != null) {
                tableViewer.update( //
                        diffEntries[i].getElement(), //
                        null);
            }
        }

        // If single check mode is used and multiple data rows are checked, uncheck earlier rows, keeping the last one
        if (checkMode == CheckMode.SINGLE_CHECK && checkedDataList.size() > 1) {
            // The first row is removed until only the last checked row remains.
            uncheckAllButOne(0);
        }

    }

    /**
     * Removes the checked row at pIndex until one row is left checked (0 keeps the last row, 1 the
     * first), refreshing each removed row while the list's own listener is muted.
     */
    private void uncheckAllButOne(final int pIndex) {
        // The flag is reset in finally so a failed update cannot leave the listener
        // permanently muted.
        try {
            updatingCheckedDataList = true;
            while (checkedDataList.size() > 1) {
                final Object element = checkedDataList.remove(pIndex);
                if (tableViewer != null) {
                    tableViewer.update(element, null);
                }
            }
        } finally {
            updatingCheckedDataList = false;
        }
    }

    /**
     * Creates the check column of the table. Subclasses can override to
     * customize the default implementation.
     *
     * @param tableViewer
     *            The table viewer to create the column into.
     *
     * @return The check column that was created and configured.
     */
    protected TableViewerColumn createCheckColumn(final TableViewer tableViewer) {
        final TableViewerColumn colviewer = new TableViewerColumn(tableViewer, SWT.NONE, CHECK_BOX_COLUMN_INDEX);
        colviewer.getColumn().setResizable(false);
        // Same value as CHECK_BOX_COLUMN_WIDTH.
        colviewer.getColumn().setWidth(30);
        colviewer.setLabelProvider(new CheckColumnLabelProvider());
        colviewer.setEditingSupport(new CheckColumnEditingSupport());
        // Clicking the check column header toggles all rows: checks every row unless all are
        // already checked, then clears them.
        colviewer.getColumn().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Select all is disabled in single check mode.
                if (getCheckMode() == CheckMode.MULTIPLE_CHECK && data != null) {
                    // A header click before setData does nothing.
                    final boolean allchecked = checkedDataList.containsAll(Arrays.asList(data));
                    if (!allchecked) {
                        for (final IEntityDataRow dataRow : data) {
                            if (!checkedDataList.contains(dataRow)) {
                                checkedDataList.add(dataRow);
                            }
                        }
                    } else {
                        checkedDataList.clear();
                    }
                }
            }
        });
        return colviewer;
    }

    /**
     * Called from {@link #doCreateControl(Composite)} and
     * {@link #tableAttributeAdded(AttributeDescriptor)} to add the column of
     * an attribute.
     *
     * @param tableViewer
     *            The table viewer to create the column into.
     * @param attributeDescriptor
     *            The attribute column descriptor.
     * @param index
     *            The index to add the column.
     */
    private void doAddAttributeColumn( //
            final TableViewer tableViewer, //
            final AttributeDescriptor attributeDescriptor, //
            final int index //
    ) {
        // Index counts the check column, so attribute i goes to column i + 1.
        final TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE, index);
        attributeColumns.put(attributeDescriptor, column);
        columnAttributes.put(column, attributeDescriptor);

        column.getColumn().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                onColumnSelection(attributeDescriptor);
            }
        });

        configureColumn(column, attributeDescriptor);

        final Integer lineMinHeight = tableAttributeModel
                .getMinimumLineHeight(attributeDescriptor);
        if (lineMinHeight != null) {
            // The RAP custom item height is set to the larger of this attribute's minimum and the
            // current height, so it only ever grows when adding.
            tableViewer.getTable().setData("org.eclipse.rap.rwt.customItemHeight", //$NON-NLS-1$
                    Math.max(lineMinHeight, tableViewer.getTable()
                            .getItemHeight()));
        }
    }

    /**
     * Configure the column of an attribute. By default, delegates to the
     * table's {@link AttributeDescriptorColumnConfigurer}. Subclasses may
     * override but should call this method to ensure standard configuration
     * completes.
     *
     * @param column
     *            The column to configure.
     * @param descriptor
     *            The attribute descriptor associated to the column.
     */
    protected void configureColumn(TableViewerColumn column, AttributeDescriptor descriptor) {
        columnConfigurer.configureColumn(column, descriptor);
        
        // The label provider set by the configurer is wrapped so checked rows get the highlight
        // color in every attribute column.
        final ColumnLabelProvider provider = (ColumnLabelProvider) getTableViewer().getLabelProvider(getTableViewer().getTable().indexOf(column.getColumn()));
        // Must run after the configurer, since it reads the provider the configurer installed.
        column.setLabelProvider(new DelegatingColumnLabelProvider(provider) {
            @Override
            public Color getBackground(Object element) {
                if (DataTable.this.getCheckedData().contains(element) && DataTable.this.checkedDataColor != null) {
                    return DataTable.this.checkedDataColor;
                }
                return super.getBackground(element);
            }
        });
    }

    /**
     * Called from {@link #tableAttributeRemoved(AttributeDescriptor)} to
     * remove a column.
     *
     * @param tableViewer
     *            The table viewer to remove the column from.
     * @param attributeDescriptor
     *            The attribute column descriptor to remove.
     */
    private void doRemoveAttributeColumn( //
            final TableViewer tableViewer, //
            final AttributeDescriptor attributeDescriptor //
    ) {
        final TableViewerColumn colviewer = attributeColumns
                .remove(attributeDescriptor);
        if (colviewer != null) {
            // Only a known column is disposed; removing an attribute with no column is a no-op for
            // the maps.
            colviewer.getColumn().dispose();
            columnAttributes.remove(colviewer);
        }
        final Integer lineMinHeight = tableAttributeModel
                .getMinimumLineHeight(attributeDescriptor);
        // Height is recomputed only if the removed attribute had a minimum; it becomes the max of
        // the remaining minimums, or null if none remains.
        if (lineMinHeight != null) {
            Integer newLineMinHeight = null;
            // Relies on the model no longer listing the removed attribute when this runs.
            for (final AttributeDescriptor attr : tableAttributeModel.getTableAttributes()) {
                final Integer lmh = tableAttributeModel.getMinimumLineHeight(attr);
                if (lmh != null) {
                    if (newLineMinHeight == null) {
                        newLineMinHeight = lmh;
                    } else {
                        newLineMinHeight = Math.max(newLineMinHeight, lmh);
                    }
                }
            }
            tableViewer.getTable().setData("org.eclipse.rap.rwt.customItemHeight", newLineMinHeight);
        }
    }

    /**
     * Hide the check box column.
     */
    private void hideCheckColumn() {
        // The column is not user-resizable, so resizing is briefly allowed to change its width;
        // width 0 hides it while keeping index 0 taken.
        checkColumn.getColumn().setResizable(true);
        checkColumn.getColumn().setWidth(0);
        checkColumn.getColumn().setResizable(false);
    }

    /**
     * Show the check box column.
     */
    private void showCheckColumn() {
        // Uses the same resize toggle as hideCheckColumn to restore the 30 pixel width.
        checkColumn.getColumn().setResizable(true);
        checkColumn.getColumn().setWidth(30);
        checkColumn.getColumn().setResizable(false);
    }

    @Override
    protected Control doCreateControl(final Composite parent) {
        // Create table
        tableViewer = new TableViewer(new Table(parent, SWT.SINGLE));
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());

        // Init table properties
        tableViewer.getTable().setHeaderVisible(true);
        tableViewer.getTable().setLinesVisible(true);

        // Add first check column
        checkColumn = createCheckColumn(tableViewer);
        if (isCheckColumnVisible()) {
            showCheckColumn();
        } else {
            hideCheckColumn();
        }

        // Add attribute columns and configure them
        for (int i = 0; i < tableAttributeModel.getTableAttributes().size(); i++) {
            doAddAttributeColumn( //
                    tableViewer, //
                    tableAttributeModel.getTableAttributes().get(i), //
                    i + 1 // Add 1 for check column
            );
        }
        // Register listeners
        tableSelectionChangeHandler = new TableSelectionChangeHandler();
        tableViewer.addSelectionChangedListener(tableSelectionChangeHandler);
        // Listeners are registered only after columns exist so model events never reach a
        // half-built table.
        tableAttributeModel.addTableAttributeModelListener(this);
        checkedDataListChangeHandler = new CheckedDataListChangeHandler();
        checkedDataList.addListChangeListener(checkedDataListChangeHandler);

        // These calls apply state set before the control existed, such as data, sort and checked
        // rows.
        updateFixedColumnsForState();
        updateTableControlForData();
        updateTableControlForSort();
        updateTableControlForCheckedData();

        return tableViewer.getTable();
    }

    /**
     * Updates the table display to reflect checked data row list contents.
     */
    private void updateTableControlForCheckedData() {
        if (tableViewer != null) {
            for (final IEntityDataRow dataRow : getCheckedData()) {
                tableViewer.update(dataRow, null);
            }
        }
    }

    @Override
    public void dispose() {
        tableAttributeModel.removeTableAttributeModelListener(this);
        // The checked list is disposed here, so the table cannot be reused after dispose.
        checkedDataList.dispose();

        super.dispose();
    }

    /**
     * Returns the table viewer column of an attribute.
     *
     * @param attributeDescriptor
     *            The attribute to get the column of.
     * @return The column or <code>null</code> if there's no column associated
     *         to the attribute.
     */
    protected TableViewerColumn getColumn(
            final AttributeDescriptor attributeDescriptor) {
        return attributeColumns.get(attributeDescriptor);
    }

    /**
     * Returns the attribute of a table viewer column.
     *
     * @param column
     *            The column to get the attribute of.
     * @return The attribute or <code>null</code> if the column is not
     *         associated to an attribute.
     */
    protected AttributeDescriptor getAttributeDescriptor(
            final TableViewerColumn column) {
        return columnAttributes.get(column);
    }

    /**
     * Returns the current data. In most cases, returns an array of
     * <code>IEntityDataRow<code> instances.
     *
     * @return The data.
     */
    public IEntityDataRow[] getData() {
        return data;
    }

    /**
     * Sets the data. In most cases, the array of <code>IEntityDataRow<code>
     * instances.
     *
     * @param data
     *            The data.
     */
    public void setData(final IEntityDataRow[] data) {
        this.data = data;

        updateTableControlForData();
        // Clearing after setting data means checks never carry over to a new data set.
        getCheckedDataList().clear();
    }

    /**
     * Sets the sort descriptor and updates the sort indicator.
     */
    public void setSortDescriptor(
            final SortDescriptor sortDescriptor) {
        this.sortDescriptor = sortDescriptor;
        updateTableControlForSort();
    }

    /**
     * Updates the sort direction indicator for the
     * current sort.
     */
    private void updateTableControlForSort() {

        if (tableViewer != null) {
            // A missing or empty sort clears the sort indicator.
            if (sortDescriptor != null
                && !sortDescriptor.getCriteria().isEmpty()) {

                // The first criterion is the primary sort column
                final SortDescriptor.SortCriterion criterion = sortDescriptor.getCriteria()
                        .get(0);
                TableViewerColumn sortColumn = null;
                final Iterator<AttributeDescriptor> attrIterator = tableAttributeModel.getTableAttributes().iterator();

                while (attrIterator.hasNext() && sortColumn == null) {
                    final AttributeDescriptor attributeDescriptor = attrIterator
                            .next();
                    // The sort column is matched by comparing the criterion expression with the
                    // attribute's select expression string; the first match wins.
                    if (criterion.getExpression().equals(
                            attributeDescriptor.getExpressionDescriptor()
                                    .getSelectExpressionAsString())) {

                        sortColumn = attributeColumns.get(attributeDescriptor);
                    }
                }

                // A sort on an expression not shown as a column removes the indicator rather than
                // leaving a stale one.
                if (sortColumn == null) {
                    tableViewer.getTable().setSortColumn(null);
                } else {
                    tableViewer.getTable().setSortColumn(
                            sortColumn.getColumn());
                    tableViewer.getTable().setSortDirection(
                            criterion.isAscending() ? SWT.UP : SWT.DOWN);
                }
            } else {
                tableViewer.getTable().setSortColumn(null);
            }
        }

    }

    /**
     * Updates the displayed data.
     */
    private void updateTableControlForData() {
        if (tableViewer != null) {
            tableViewer.setInput(data);
        }

        // Resizing runs even with no viewer yet; attributeColumns is then empty so only the
        // refresh is skipped.
        if (isAutoResizeColumns()) {
            resizeColumnsToFit();
        }
    }

    /**
     * Returns the current sort descriptor for the table.
     *
     * @return The sort descriptor or <code>null</code>.
     */
    public SortDescriptor getSortDescriptor() {
        return sortDescriptor;
    }

    /**
     * Returns the table attribute descriptor table model.
     *
     * @return The interface to declare the list of attributes to display in the
     *         table.
     * @see #DataTable(DataTableAttributeModel)
     */
    public DataTableAttributeModel getTableAttributeModel() {
        return tableAttributeModel;
    }

    /**
     * Returns the table viewer managed by this control. This method is not API
     * and should be used with care.
     *
     * @return The table viewer or <code>null</code>.
     */
    protected TableViewer getTableViewer() {
        return tableViewer;
    }

    /**
     * Specifies whether the check column is visible.
     *
     * @param visible
     *            Whether the check column is visible.
     */
    public void setCheckColumnVisible(final boolean visible) {
        checkColumnVisible = visible;

        if (isControlCreated()) {
            if (visible) {
                showCheckColumn();
            } else {
                hideCheckColumn();
            }

            updateFixedColumnsForState();
        }
    }

    /**
     * Returns whether the check column is visible.
     *
     * @return <code>true</code> if the check column is visible,
     *         <code>false</code> otherwise.
     */
    public boolean isCheckColumnVisible() {
        return checkColumnVisible;
    }

    /**
     * Returns the checked data row list.
     *
     * @return The checked data row list.
     */
    public IObservableList getCheckedDataList() {
        return checkedDataList;
    }

    /**
     * Returns the current checked data row set as an unmodifiable list.
     *
     * @return The checked data row list.
     */
    public List<IEntityDataRow> getCheckedData() {
        // Returns a snapshot; later changes to the checked list are not reflected in it.
        return Collections.unmodifiableList(ListUtil.castedCopy(
                IEntityDataRow.class, checkedDataList));
    }

    @Override
    public void tableAttributeAdded( //
            final AttributeDescriptor attributeDescriptor //
    ) {
        // tableViewer is used without a null check, so the model must not add attributes before
        // the control is created; the model listener is only registered in doCreateControl.
        doAddAttributeColumn( //
                tableViewer, //
                attributeDescriptor, //
                tableAttributeModel.getTableAttributes().indexOf(attributeDescriptor) + 1 // Add 1 for check column
        );

        tableViewer.refresh(true);
    }

    @Override
    public void tableAttributeRemoved( //
            final AttributeDescriptor attributeDescriptor //
    ) {
        doRemoveAttributeColumn( //
                tableViewer, //
                attributeDescriptor //
        );

        tableViewer.refresh(true);
    }

    @Override
    public void numberOfFrozenAttributesChanged(final int number) {
        updateFixedColumnsForState();
    }

    /**
     * Updates the table's fixed columns property based on the model's number
     * of frozen attributes.
     */
    private void updateFixedColumnsForState() {
        if (tableViewer != null) {
            // The RAP fixed column count includes the check column only while it is visible; two
            // frozen attributes give 3 when visible, 2 when hidden.
            tableViewer.getTable().setData("org.eclipse.rap.rwt.fixedColumns", //$NON-NLS-1$
                    isCheckColumnVisible() ? tableAttributeModel
                            .getNumberOfFrozenAttributes() + 1 : // Add 1 for
                                                                 // check
                                                                 // column
                            tableAttributeModel.getNumberOfFrozenAttributes());
        }
    }

    /**
     * Specifies the table check mode.
     *
     * @param checkMode
     *            The check mode.
     */
    public void setCheckMode(final CheckMode checkMode) {
        this.checkMode = checkMode;

        // If single check mode is used and multiple data rows are checked,
        // uncheck all except first row
        if (checkMode == CheckMode.SINGLE_CHECK && checkedDataList.size() > 1) {
            // Rows after the first are removed until only the first remains.
            uncheckAllButOne(1);
        }
    }

    /**
     * Returns the table check mode.
     *
     * @return The check mode.
     */
    public CheckMode getCheckMode() {
        return checkMode;
    }

    /**
     * Resizes all columns to improve legibility.
     */
    protected void resizeColumnsToFit() {
        // Only attribute columns are packed; the check column keeps its fixed width.
        for (final TableViewerColumn column : attributeColumns.values()) {
            column.getColumn().pack();
        }

        if (tableViewer != null) {
            tableViewer.refresh(true);
        }
    }

    /**
     * Specifies whether to resize data table columns when new values are added
     * to the table. Setting to <code>true</code> yields better results that
     * could result in slowing down the table when adding values.
     *
     * @param autoResizeColumns
     *            Whether to resize data table columns when new values are added
     *            to the table.
     */
    public void setAutoResizeColumns(final boolean autoResizeColumns) {
        this.autoResizeColumns = autoResizeColumns;

        if (autoResizeColumns) {
            resizeColumnsToFit();
        }
    }

    /**
     * Returns whether table columns are automatically resized when new data is
     * added.
     *
     * @return <code>true</code> is data table columns are resized to show data
     *         optimally.
     */
    public boolean isAutoResizeColumns() {
        return autoResizeColumns;
    }

    /**
     * Handles attribute cell clicks.
     *
     * @param dataRow
     *            The data row that as clicked.
     */
    protected void onDataRowClick(final IEntityDataRow dataRow) {
        // Do nothing
    }

    /**
     * Handles attribute column selections.
     *
     * @param attribute
     *            The attribute that was selected.
     */
    protected void onColumnSelection(final AttributeDescriptor attribute) {
        // Do nothing
    }

    /**
     * Specifies the color in which data is rendered when it is checked.
     *
     * @param color
     *            The checked data color or <code>null</code> to remove color
     *            highlight.
     */
    public void setCheckedDataColor(final Color color) {
        checkedDataColor = color;
        if (tableViewer != null && data != null) {
            // The data array is passed as one element, so this refreshes rows only as far as the
            // viewer matches the array itself.
            tableViewer.update(data, null);
        }
    }

    /**
     * Returns the color used to highlight checked data.
     *
     * @return The checked data color or <code>null</code>.
     */
    public Color getCheckedDataColor() {
        return checkedDataColor;
    }

    /**
     * Returns the index of an {@link IEntityDataRow}. Returns <code>-1<code> if
     * element is not contained in the table's data.
     * @param dataRow The data row to search.
     * @return The data row's index.
     */
    public int indexOf(final IEntityDataRow dataRow) {
        Assert.assertArgumentNotNull(dataRow);

        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                // Rows are matched with equals, so equal rows in different positions return the
                // first index.
                if (dataRow.equals(data[i])) {
                    return i;
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    /**
     * Checks the specified rows, clearing any previously checked row. Declared rows that are not in the data are
     * ignored.
     *
     * @param rows The rows to check. Must not be <code>null</code>. Note that in
     *        single check mode, only the first row is checked.
     */
    public void check(final int[] rows) {
        Assert.assertArgumentNotNull(rows);
        checkedDataList.clear();

        for (final int row : rows) {
            // Indexes out of range, including -1 from indexOf, are skipped rather than rejected.
            if (data == null || row < 0 || row >= data.length) {
                continue;
            }
            checkedDataList.add(data[row]);
            // In single check mode only the first valid index is checked; invalid ones before it
            // do not count.
            if (getCheckMode() == CheckMode.SINGLE_CHECK) {
                break;
            }
        }
    }

    /**
     * Checks the specified rows, clearing any previously checked row. Declared rows that are not in the data are
     * ignored.
     *
     * @param rows The rows to check. Must not be <code>null</code>. Note that in
     *        single check mode, only the first row is checked.
     */
    public void check(final IEntityDataRow[] rows) {
        Assert.assertArgumentNotNull(rows);

        // Rows not in the data map to -1 and are then dropped by check(int[]).
        final int[] indices = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            indices[i] = indexOf(rows[i]);
        }

        check(indices);
    }
}
