/*
 * Wizard page that edits an ordered list of sort criteria, each naming one sortable column by
 * qualified name plus a descending flag. The constructor keeps only columns that support sorting,
 * loads the saved criteria for a preference key, and records their expressions in a set of used
 * columns. The criteria list and that set are changed together, so no column is sorted twice and
 * the set's size serves as the row count. createControl builds a toolbar with add, delete, up and
 * down actions over a two-column table. Column cells are edited through a combo box and direction
 * cells through a checkbox. The caller reads the edited list back with getOrderByCriteria.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.ui.IUITableColumn;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class OrderByCriteriaMainPage extends WizardPage {

    /**
     * Sortable columns in their display order; they fill the combo choices and decide which column
     * the add action picks next.
     */
    private List<IUITableColumn> mDisplayedCriteria;
    /**
     * The live list shown in the table; every toolbar action and cell edit changes it in place,
     * and getOrderByCriteria hands out this same list.
     */
    private List<OrderByCriteria> mOrderByCriteria = null;

    /**
     * The preference key only selects which saved sorting is loaded; the page never writes
     * preferences itself.
     */
    protected OrderByCriteriaMainPage(String pageName, IDataAccessContext pContext, List<IUITableColumn> pDisplayedAttributes, String pPrefKey) {
        super(pageName);
        mTableColumnLabelProvider = new TableColumnLabelProvider(pContext);
        // Columns that do not support sorting are filtered out, so they can neither be added nor
        // picked in the combo.
        this.mDisplayedCriteria = ListUtil.filter(pDisplayedAttributes, new Predicate<IUITableColumn>() {
            @Override
            public boolean apply(IUITableColumn pObject) {
                return pObject.isSortSupported();
            }
        });
        List<OrderByCriteria> prefOrderByCriteria = DataPreferenceHelper.loadSorting(pPrefKey);
        // The loaded criteria are copied into a new list, so edits change only this copy.
        mOrderByCriteria = new ArrayList<>(prefOrderByCriteria);
        // Saved criteria may name columns that are no longer sortable or displayed; they are kept
        // and shown by their raw expression.
        for(OrderByCriteria criteria : mOrderByCriteria) {
            mUsedColumn.add(criteria.getExpression());
        }
        // Captured once, so labels use the session locale of the moment the page was created.
        mLocale = RWT.getLocale();
    }

    /**
     * Instance initialisers run before the constructor body, so this set already exists when the
     * constructor fills it despite being declared later.
     */
    private Set<String> mUsedColumn = new HashSet<>();
    private Locale mLocale;
    private LabelProvider mTableColumnLabelProvider;

    /**
     * Turns a table column into its display label through the context's UI model label provider;
     * it is shared by the table's column cells and the combo editor.
     */
    private class TableColumnLabelProvider extends LabelProvider {

        private IDataAccessContext mDataAccessContext;

        public TableColumnLabelProvider(IDataAccessContext pContext) {
            mDataAccessContext = pContext;
        }

        public String getText (Object element) {
            IUITableColumn col = (IUITableColumn) element;

            // Expects an IUITableColumn; any other element type fails the cast.
            String label = mDataAccessContext.getUIModel().getLabelProvider().getLabel(col, mLocale);
            return label;
        }
    }

    /**
     * Toolbar buttons are enabled from the current row count and are re-enabled or disabled after
     * every add or delete, so they must be built before any listener runs.
     */
    public void createControl(Composite parent) {
        // build the main page
        setTitle(Messages.getString("OrderByCriteriaMainPage_Title", RWT.getLocale()));
        setDescription(Messages.getString("OrderByCriteriaMainPage_Description", RWT.getLocale()));

        final Composite container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        container.setLayout(layout);

        final ToolBar toolBar = new ToolBar(container, SWT.FLAT | SWT.HORIZONTAL);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        // SWT.SINGLE makes getSelectionIndex name at most one row, which the move, add and delete
        // actions rely on.
        final TableViewer tableViewer = new TableViewer(container, SWT.SINGLE|SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL);
        final Table table = tableViewer.getTable();
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        final ToolItem itemAdd = new ToolItem(toolBar, SWT.PUSH);
        itemAdd.setImage(DataIcons.ORDERBY_ADDLEVEL.getImage());
        itemAdd.setText(Messages.getString("OrderByCriteriaMainPage_AddLevelLabel", RWT.getLocale()));
        itemAdd.setToolTipText(Messages.getString("OrderByCriteriaMainPage_AddLevelDesc", RWT.getLocale()));

        // When every sortable column is already used, nothing is left to add; for example, two
        // sortable columns with two saved criteria start with add disabled.
        if( mUsedColumn.size() == mDisplayedCriteria.size() ) {
            itemAdd.setEnabled(false);
        }

        final ToolItem itemDelete = new ToolItem(toolBar, SWT.PUSH);
        itemDelete.setImage(CommonIcons.DELETE.getImage());
        itemDelete.setToolTipText(Messages.getString("OrderByCriteriaMainPage_DeleteLevelDesc", RWT.getLocale()));
        itemDelete.setText(Messages.getString("OrderByCriteriaMainPage_DeleteLevelLabel", RWT.getLocale()));

        if( mUsedColumn.size() == 0 ) {
            itemDelete.setEnabled(false);
        }

        new ToolItem(toolBar, SWT.SEPARATOR);

        final ToolItem itemUp = new ToolItem(toolBar, SWT.PUSH);
        itemUp.setImage(CommonIcons.UP.getImage());
        itemUp.setToolTipText(Messages.getString("OrderByCriteriaMainPage_MoveUpLabel", RWT.getLocale()));
        // Moving up swaps the selected criterion with the one above it, which raises its sort
        // priority by one place.
        itemUp.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent pE) {
                int index = tableViewer.getTable().getSelectionIndex();
                // Row 0 cannot move up, and an index of -1 when nothing is selected fails the
                // first test.
                if(index > 0 && index < mUsedColumn.size() ){
                    Collections.swap( mOrderByCriteria, index, index - 1);
                    tableViewer.refresh(false);
                }
            }
        });

        final ToolItem itemDown = new ToolItem(toolBar, SWT.PUSH);
        itemDown.setImage(CommonIcons.DOWN.getImage());
        itemDown.setToolTipText(Messages.getString("OrderByCriteriaMainPage_MoveDownLabel", RWT.getLocale()));
        itemDown.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent pE) {
                int index = tableViewer.getTable().getSelectionIndex();
                // The last row cannot move down; with three rows, selection 2 fails 2 < 2 and
                // nothing happens, while selection 0 swaps rows 0 and 1.
                if(index > -1 && index < mUsedColumn.size() - 1){
                    Collections.swap( mOrderByCriteria, index, index + 1);
                    // refresh(false) re-reads the reordered list without updating labels of
                    // existing rows.
                    tableViewer.refresh(false);
                }
            }
        });

        // Reordering needs at least two rows, so both move buttons start disabled for zero or one
        // criterion.
        if( mUsedColumn.size() <= 1 ) {
            itemUp.setEnabled(false);
            itemDown.setEnabled(false);
        }

        final TableViewerColumn columnCol = new TableViewerColumn(tableViewer, SWT.NONE);
        columnCol.getColumn().setText(Messages.getString("OrderByCriteriaMainPage_ColumnLabel", RWT.getLocale()));
        columnCol.getColumn().setResizable(true);
        columnCol.getColumn().setWidth(400);

        // Shows the label of the displayed column whose qualified name equals the criterion's
        // expression, or the raw expression when no sortable column matches.
        columnCol.setLabelProvider( new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {

                final String colName = ((OrderByCriteria) element).getExpression();
                IUITableColumn attr = null;
                Iterator iterator = mDisplayedCriteria.iterator();
                // The search stops at the first match.
                while(attr == null && iterator.hasNext()) {
                    IUITableColumn tableColumn = (IUITableColumn)iterator.next();
                    if( colName.equals(tableColumn.getAttributeQualifiedName()) ) {
                        attr = tableColumn;
                    }
                }
                if( attr == null ) {
                    return colName;
                } else {
                    return mTableColumnLabelProvider.getText(attr);
                }
            }

        });

        // The column cell is edited with a combo of sortable columns; see ColumnEditingSupport.
        columnCol.setEditingSupport(new ColumnEditingSupport(tableViewer));

        final TableViewerColumn columnOrder = new TableViewerColumn(tableViewer, SWT.NONE);
        columnOrder.getColumn().setText(Messages.getString("OrderByCriteriaMainPage_DescendingLabel", RWT.getLocale()));
        columnOrder.getColumn().setResizable(true);
        columnOrder.getColumn().setWidth(100);

        columnOrder.setLabelProvider( new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                // No text is shown; the direction is drawn only as a checked or unchecked icon.
                return null;
            }

            @Override
            public Image getImage(Object pElement) {
                if(((OrderByCriteria)pElement).isDescending()) {
                    return CommonIcons.CHECKED.getImage();
                } else {
                    return CommonIcons.UNCHECKED.getImage();
                }
            }
        });

        columnOrder.setEditingSupport(new OrderEditingSupport(tableViewer));

        // Adds an ascending criterion for the first sortable column not yet used, taken in display
        // order.
        itemAdd.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent pE) {
                // Computing next sort column
                IUITableColumn attr = null;
                // For example, with sortable columns A, B, C and existing criteria [A], the loop
                // stops at B.
                for(int i = 0; attr == null && i < mDisplayedCriteria.size(); i++) {
                    IUITableColumn temp = mDisplayedCriteria.get(i);
                    if(!mUsedColumn.contains(temp.getAttributeQualifiedName())) {
                        attr = temp;
                    }
                }

                // Adding the new sort column at the correct position
                int index = tableViewer.getTable().getSelectionIndex();
                // With a row selected, the new criterion is inserted before it and pushes it down;
                // with none, it is appended at the end, since the set's size equals the row count.
                if (index == -1) {
                    index = mUsedColumn.size();
                }

                // attr stays null only when every sortable column is used; add is normally
                // disabled then, and this check makes a click a no-op.
                if(attr != null) {
                    mOrderByCriteria.add(index, OrderByCriteria.asc(attr.getAttributeQualifiedName()));
                    mUsedColumn.add(attr.getAttributeQualifiedName());
                    tableViewer.refresh();
                    // The button states are updated to match the new row count.
                    if(mUsedColumn.size() == mDisplayedCriteria.size() ) {
                        itemAdd.setEnabled(false);
                    }
                    itemDelete.setEnabled(true);
                    if( mUsedColumn.size() > 1 ) {
                        itemUp.setEnabled(true);
                        itemDown.setEnabled(true);
                    }
                }
            }
        });

        itemDelete.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent pE) {
                // Does nothing on an empty list, even if the button were somehow clicked.
                if(mUsedColumn.size() > 0) {
                    //Deleting the selected sort clause, or the last one if none is selected
                    int index = tableViewer.getTable().getSelectionIndex();
                    // With no selection the lowest-priority criterion, the last row, is removed.
                    if (index == -1) {
                        index = mUsedColumn.size() - 1;
                    }
                    OrderByCriteria attr = mOrderByCriteria.remove(index);
                    // The removed column goes back to the pool, so it can be added again and add
                    // is always re-enabled below.
                    mUsedColumn.remove(attr.getExpression());
                    tableViewer.refresh();
                    if(mUsedColumn.size() == 0 ) {
                        itemDelete.setEnabled(false);
                    }
                    itemAdd.setEnabled(true);
                    // Fewer than two rows leaves nothing to reorder.
                    if( mUsedColumn.size() < 2 ) {
                        itemUp.setEnabled(false);
                        itemDown.setEnabled(false);
                    }
                }
            }
        });

        tableViewer.setContentProvider( ArrayContentProvider.getInstance());
        // The criteria list itself is the input, so changes made in place appear after each
        // refresh without setting the input again.
        tableViewer.setInput(mOrderByCriteria);

        setControl(container);
        // An empty list is a valid result, so the page is complete from the start.
        setPageComplete(true);
    }

    /**
     * Returns the live list that this page edits, not a copy.
     */
    public List<OrderByCriteria> getOrderByCriteria() {
        return mOrderByCriteria;
    }

    /**
     * Edits which column a criterion sorts on and also acts as the element comparer of the combo,
     * so a criterion and a table column count as equal when the expression matches the qualified
     * name.
     */
    private class ColumnEditingSupport extends EditingSupport implements IElementComparer {

        private Table mTable;
        private ComboBoxViewerCellEditor mComboViewer;

        public ColumnEditingSupport(TableViewer viewer) {
            super(viewer);
            mTable = viewer.getTable();

            // READ_ONLY keeps the user to the listed sortable columns.
            mComboViewer = new ComboBoxViewerCellEditor(mTable, SWT.READ_ONLY);
            mComboViewer.setContentProvider(new ArrayContentProvider());
            mComboViewer.setLabelProvider(mTableColumnLabelProvider);
            mComboViewer.setInput(mDisplayedCriteria);
            // Without this comparer the combo could not preselect the column for a criterion,
            // because getValue hands it the criterion object instead of a column.
            mComboViewer.getViewer().setComparer(this);

        }

        @Override
        protected CellEditor getCellEditor(Object element) {
            return mComboViewer;
        }

        @Override
        protected boolean canEdit(Object element) {
            return true;
        }

        /**
         * The criterion is returned unchanged; the comparer matches it to the combo entry with the
         * same qualified name.
         */
        @Override
        protected Object getValue(Object element) {
            OrderByCriteria orderByAttr = (OrderByCriteria) element;
            return orderByAttr;
        }

        @Override
        protected void setValue(Object element, Object value) {
            OrderByCriteria oldOrderByAttr = (OrderByCriteria) element;
            // A null value, when no entry was chosen, leaves the row unchanged.
            if (value != null) {
                IUITableColumn newAttr = (IUITableColumn) value;
                // Picking a column that is already used, including the row's own column, is
                // ignored, so no column is sorted twice.
                if(!mUsedColumn.contains(newAttr.getAttributeQualifiedName())){
                    int index = mOrderByCriteria.indexOf(oldOrderByAttr);
                    mUsedColumn.remove(oldOrderByAttr.getExpression());
                    // A new criterion replaces the old one at the same index and keeps its
                    // ascending or descending flag.
                    OrderByCriteria newOrderByAttr = new OrderByCriteria( newAttr.getAttributeQualifiedName(), oldOrderByAttr.isDescending());
                    mOrderByCriteria.set(index, newOrderByAttr);
                    mUsedColumn.add(newAttr.getAttributeQualifiedName());
                    getViewer().refresh();
                }
            }
        }

        /**
         * Both sides are reduced to a qualified name string before comparing; hashCode uses the
         * same reduction so that the two stay consistent.
         */
        @Override
        public boolean equals(Object pA, Object pB) {
            return getElementToCompare(pA).equals(getElementToCompare(pB));
        }

        private String getElementToCompare(Object pElement) {
            if(pElement instanceof OrderByCriteria) {
                return ((OrderByCriteria) pElement).getExpression();
            }
            // Anything that is not a criterion is taken to be a table column; other types fail the
            // cast.
            return  ((IUITableColumn) pElement).getAttributeQualifiedName();
        }

        @Override
        public int hashCode(Object pElement) {
            return getElementToCompare(pElement).hashCode();
        }
    }

    /**
     * Toggles the descending flag of a criterion through a checkbox cell.
     */
    private class OrderEditingSupport extends EditingSupport {

        private Table mTable;
        private CheckboxCellEditor mCellEditor;

        public OrderEditingSupport(TableViewer viewer) {
            super(viewer);
            mTable = viewer.getTable();
            mCellEditor = new CheckboxCellEditor(mTable);
        }

        @Override
        protected CellEditor getCellEditor(Object element) {
            return mCellEditor;
        }

        @Override
        protected boolean canEdit(Object element) {
            return true;
        }

        @Override
        protected Object getValue(Object element) {
            OrderByCriteria orderByAttr = (OrderByCriteria) element;
            // The checkbox editor works on a Boolean, where checked means descending.
            return orderByAttr.isDescending();
        }

        @Override
        protected void setValue(Object element, Object value) {
            OrderByCriteria oldOrderByAttr = (OrderByCriteria) element;
            // The row is found with indexOf, and the edited criterion is replaced with a new
            // object instead of being changed in place.
            int index = mOrderByCriteria.indexOf(oldOrderByAttr);
            OrderByCriteria newOrderByAttr = new OrderByCriteria( oldOrderByAttr.getExpression(), (Boolean)value);
            mOrderByCriteria.set(index, newOrderByAttr);
            getViewer().refresh();
        }
    }
}
