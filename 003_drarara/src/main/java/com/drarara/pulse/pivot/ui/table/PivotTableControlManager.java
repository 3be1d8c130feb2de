/*
 * Shows a pivot result as an SWT tree table whose rows come from the result's row header tree and
 * whose columns come from the leaf nodes of its column header. doCreateControl builds the
 * TreeViewer and then calls setPivotResult, which needs that viewer to exist. setPivotResult
 * removes any old columns and adds a row-header column plus one value column per column leaf. It
 * then sets the input, expands every row and packs the columns. Header and cell text both pass
 * through valueText, which uses the number and date formats given to the constructor.
 */
package com.drarara.pulse.pivot.ui.table;

import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.PivotResult;
import com.drarara.pulse.pivot.query.QueryMeasure;
import com.drarara.ui.commons.util.control.AbstractControlManager;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeColumn;

public class PivotTableControlManager extends AbstractControlManager {

    private PivotResult pivotResult;
    private TreeViewer treeViewer;
    private final NumberFormat numberFormat;
    private final DateFormat dateFormat;

    /**
     * The viewer input must be a PivotResult, whose row header root nodes are the top-level rows;
     * every element below them is a PivotHeaderNode, walked through its children and parent.
     */
    private static final class PivotTableContentProvider implements ITreeContentProvider {

        public void dispose() {

        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        }

        public Object[] getElements(Object inputElement) {
            return ((PivotResult) inputElement).getRowHeader().getRootNodes().toArray();
        }

        public Object[] getChildren(Object parentElement) {
            return ((PivotHeaderNode) parentElement).getChildren().toArray();
        }

        public Object getParent(Object element) {
            return ((PivotHeaderNode) element).getParent();
        }

        public boolean hasChildren(Object element) {
            // Builds the whole children array only to test its length, so a node with an empty
            // child list shows no expand arrow.
            if (getChildren(element).length > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    public PivotTableControlManager(PivotResult pivotResult, NumberFormat numberFormat, DateFormat dateFormat) {
        this.pivotResult = pivotResult;
        this.numberFormat = numberFormat;
        this.dateFormat = dateFormat;
    }

    @Override
    protected Control doCreateControl(Composite parent) {
        // SINGLE together with FULL_SELECTION lets one whole row be selected at a time, and both
        // scroll bars allow pivots wider or taller than the control.
        treeViewer = new TreeViewer(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
        treeViewer.getTree().setHeaderVisible(true);
        treeViewer.getTree().setLinesVisible(true);

        // Fills the viewer with the result given to the constructor; this must come after
        // treeViewer is assigned above, since setPivotResult dereferences it.
        setPivotResult(pivotResult);
        return treeViewer.getControl();
    }

    public void setPivotResult(PivotResult pivotResult) {
        treeViewer.setContentProvider(new PivotTableContentProvider());

        // Disposes the columns from a previous result, so that calling this method again does not
        // pile new columns onto old ones.
        for (TreeColumn col : treeViewer.getTree().getColumns()) {
            col.dispose();
        }

        TreeViewerColumn rowHeaderColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        rowHeaderColumn.getColumn().setWidth(200);
        // Asks RAP to keep the first column, the row header, in place while the table scrolls
        // horizontally.
        treeViewer.getControl().setData("org.eclipse.rap.rwt.fixedColumns", 1);

        rowHeaderColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return valueText(((PivotHeaderNode) element).getValue());
            }
        });

        // Adds one value column per column-header leaf, in the order that getLeafNodes returns
        // them.
        for (final PivotHeaderNode leafCol : pivotResult.getColumnHeader().getLeafNodes()) {
            TreeViewerColumn valueColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
            valueColumn.setLabelProvider(new ColumnLabelProvider() {
                @Override
                public String getText(Object element) {
                    PivotHeaderNode rowNode = (PivotHeaderNode) element;
                    // Only leaf rows show a value, and only for the first measure of the result;
                    // rows that have children stay blank.
                    if (!rowNode.hasChildren()) {
                        return valueText(pivotResult.getMeasureValue(rowNode, leafCol,
                                pivotResult.getMeasures().get(0)));
                    } else {
                        return "";
                    }
                }
            });
            // The header shows the leaf's whole path from the root, one level per line, as built
            // by columnValue.
            valueColumn.getColumn().setText(columnValue(leafCol));
        }

        treeViewer.setInput(pivotResult);
        treeViewer.expandAll();

        // Packing after setInput and expandAll sizes each column to the text of the expanded rows,
        // replacing the 200-pixel width set above.
        for (TreeColumn treeCol : treeViewer.getTree().getColumns()) {
            treeCol.pack();
        }

    }

    /**
     * Null gives an empty string, numbers and dates use the formats passed to the constructor, and
     * any other value goes through String.valueOf.
     */
    protected String valueText(Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof Number) {
            return numberFormat.format(value);
        } else if (value instanceof Date) {
            return dateFormat.format(value);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Walks from the leaf up to the root, inserting each parent's value at the front, so the root
     * comes first; for example, leaf C under B under root A gives "A\nB\nC".
     */
    private String columnValue(PivotHeaderNode colNode) {
        final StringBuilder bldr = new StringBuilder();
        bldr.append(colNode.getValue());
        PivotHeaderNode parentColNode = colNode.getParent();
        while (parentColNode != null) {
            bldr.insert(0, parentColNode.getValue() + "\n");
            parentColNode = parentColNode.getParent();
        }
        final String res = bldr.toString();
        return res;
    }
}
