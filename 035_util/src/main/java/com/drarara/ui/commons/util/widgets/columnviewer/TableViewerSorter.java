/*
 * Sorts a JFace TableViewer by column when the user clicks a column header. Each column gets a
 * SortConfig holding an enabled flag and an optional comparator. The config is created lazily by
 * getSortConfig, which also attaches one selection listener and one dispose listener to that
 * column. A header click goes through columnCliked to setSortColumn. That method stores the sort
 * column and direction, updates the table's native sort arrow when enabled, and installs a
 * comparator on the viewer, wrapped in a negating comparator for reverse order. Disposing a column
 * drops its config and clears sorting if it was the sort column.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.commons.util.lang.ObjectUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class TableViewerSorter {

    /**
     * Compares rows by the text the viewer shows in one column. A table-wide ITableLabelProvider
     * is checked first, then the column's own ColumnLabelProvider. If neither is present, it falls
     * back to ViewerComparator's default. Texts are compared with String.compareTo, so the order
     * is case-sensitive and lexicographic.
     */
    private static final class LabelBasedComparator extends ViewerComparator {

        private final TableColumn mColumn;
        private final TableViewer mTableViewer;

        private LabelBasedComparator(TableViewer pTableViewer, TableColumn pColumn) {
            super();
            mColumn = pColumn;
            mTableViewer = pTableViewer;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.viewers.ViewerComparator#compare(org.eclipse.jface.viewers.Viewer,
         * java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(Viewer pViewer, Object pE1, Object pE2) {
            Table table = mTableViewer.getTable();
            // A null column leaves index 0, so the first column's text is compared.
            int idx = 0;
            // Can be null.
            if (mColumn != null) {
                idx = table.indexOf(mColumn);
            }
            String txt1 = null, txt2 = null;
            // A table-wide ITableLabelProvider takes precedence over any per-column provider.
            if (mTableViewer.getLabelProvider() instanceof ITableLabelProvider) {
                ITableLabelProvider tableLabelProvider = (ITableLabelProvider) mTableViewer
                        .getLabelProvider();
                txt1 = tableLabelProvider.getColumnText(pE1, idx);
                txt2 = tableLabelProvider.getColumnText(pE2, idx);
            } else if (mTableViewer.getLabelProvider(idx) != null
                    && mTableViewer.getLabelProvider(idx) instanceof ColumnLabelProvider) {
                ColumnLabelProvider colLabelProvider = (ColumnLabelProvider) mTableViewer
                        .getLabelProvider(idx);
                txt1 = colLabelProvider.getText(pE1);
                txt2 = colLabelProvider.getText(pE2);
            } else {
                return super.compare(pViewer, pE1, pE2);
            }
            return txt1.compareTo(txt2);
        }

        /**
         * Repeats the provider checks of compare, so setSortEnabled can tell whether a default
         * label-based comparator would find any text before enabling a column.
         */
        public static boolean supportsViewer(TableViewer pViewer, TableColumn pColumn) {
            int colIdx = pViewer.getTable().indexOf(pColumn);
            if (pViewer.getLabelProvider() instanceof ITableLabelProvider
                    || (pViewer.getLabelProvider(colIdx) != null
                            && pViewer.getLabelProvider(colIdx) instanceof ColumnLabelProvider)) {
                return true;
            }
            return false;
        }

    }

    /**
     * A null comparator means getComparator builds a label-based one when sorting is applied.
     */
    private static class SortConfig {
        private boolean mEnabled;
        private ViewerComparator mComparator;

        public void setEnabled(boolean pEnable) {
            mEnabled = pEnable;
        }

        public boolean isEnabled() {
            return mEnabled;
        }

        public ViewerComparator getComparator() {
            return mComparator;
        }

        public void setComparator(ViewerComparator pComparator) {
            this.mComparator = pComparator;
        }
    }

    /**
     * Shared by every registered column; getSortConfig adds it only to TableColumns, which is why
     * the cast of e.widget holds.
     */
    private SelectionListener mHeaderSelectionListener = new SelectionAdapter() {
        @Override
        public void widgetSelected(final SelectionEvent e) {
            TableColumn column = (TableColumn) e.widget;
            columnCliked(column);
        }
    };

    /**
     * Removing the config keeps disposed columns out of the map. setSortColumn skips viewer
     * updates if the whole table is already disposed.
     */
    private DisposeListener mDisposeListener = new DisposeListener() {

        @Override
        public void widgetDisposed(DisposeEvent pEvent) {
            TableColumn column = (TableColumn) pEvent.widget;
            mColumnSortConfigs.remove(column);
            if (mSortColumn == column) {
                setSortColumn(null, false);
            }
        }
    };

    private TableViewer mTableViewer;
    private TableColumn mSortColumn;
    private boolean mReverse = false;
    /**
     * A column has listeners attached exactly once, when it first becomes a key here.
     */
    private Map<TableColumn, SortConfig> mColumnSortConfigs = new HashMap<TableColumn, SortConfig>();
    private boolean mShowTableIndicator = true;

    public TableViewerSorter(TableViewer pTableViewer) {
        mTableViewer = pTableViewer;
        // Only columns present at construction are registered; columns added later need
        // setSortEnabled or setComparator. Throws RuntimeException if any column has no supported
        // label provider.
        enabledSortForAllColumns();
    }

    /**
     * Clicks on disabled columns are ignored.
     */
    protected void columnCliked(TableColumn pClickedColumn) {
        SortConfig sortConfig = getSortConfig(pClickedColumn);
        if (!sortConfig.isEnabled()) {
            return;
        }

        boolean reverse = false;

        // reverse the "isReverse" value only if the clicked column is the
        // same column as the last one clicked
        if (mSortColumn == pClickedColumn) {
            reverse = !mReverse;
        }

        setSortColumn(pClickedColumn, reverse);

    }

    /**
     * Passing null removes sorting from the viewer. The fields are updated even when the table is
     * disposed, but the table and viewer are then left alone.
     */
    public void setSortColumn(TableColumn pColumn, boolean pReverse) {
        mSortColumn = pColumn;
        mReverse = pReverse;

        if (!mTableViewer.getTable().isDisposed()) {
            updateTableIndicator();
            if (mSortColumn == null) {
                mTableViewer.setComparator(null);
            } else {
                ViewerComparator viewerComparator = getComparator(pColumn, pReverse);
                mTableViewer.setComparator(viewerComparator);
            }
        }
    }

    /**
     * SWT.UP marks ascending and SWT.DOWN marks reverse. When the indicator is switched off, the
     * table's current arrow is not touched.
     */
    private void updateTableIndicator() {
        if (mShowTableIndicator) {
            Table table = mTableViewer.getTable();
            table.setSortColumn(mSortColumn);
            if (mSortColumn == null) {
                table.setSortDirection(SWT.NONE);
            } else {
                table.setSortDirection(mReverse ? SWT.DOWN : SWT.UP);
            }
        }
    }

    private ViewerComparator getComparator(TableColumn pColumn, boolean pReverse) {
        // The column's configured comparator is preferred. A label-based one is built only when
        // the config holds none.
        ViewerComparator comparator = getSortConfig(pColumn).getComparator();
        if (comparator == null) {
            comparator = new LabelBasedComparator(mTableViewer, pColumn);
        }

        if (pReverse) {
            return reverseComparator(comparator);
        } else {
            return comparator;
        }
    }

    /**
     * Negates every result, so 3 becomes -3. isSorterProperty is forwarded so the viewer re-sorts
     * on the same property updates as the wrapped comparator.
     */
    private ViewerComparator reverseComparator(final ViewerComparator pComparator) {
        return new ViewerComparator() {

            @Override
            public int compare(Viewer pViewer, Object pE1, Object pE2) {
                return -pComparator.compare(pViewer, pE1, pE2);
            }

            @Override
            public boolean isSorterProperty(Object pElement, String pProperty) {
                return pComparator.isSorterProperty(pElement, pProperty);
            }
        };
    }

    /**
     * Only stores the flag; the viewer and arrow change on the next setSortColumn. A click on the
     * current sort column flips this value.
     */
    public void setReverseSort(boolean pReverse) {
        mReverse = pReverse;
    }

    /**
     * Enabling a column with no comparator installs a label-based default, or throws if
     * supportsViewer fails. Disabling keeps any comparator already set.
     */
    public void setSortEnabled(TableColumn pTableColumn, boolean pEnable) {
        SortConfig sortConfig = getSortConfig(pTableColumn);
        if (pEnable && sortConfig.getComparator() == null) {
            if (LabelBasedComparator.supportsViewer(mTableViewer, pTableColumn)) {
                sortConfig.setComparator(new LabelBasedComparator(mTableViewer, pTableColumn));
            } else {
                throw new RuntimeException(
                        "Unable to create default viewer for column " + pTableColumn);
            }
        }
        sortConfig.setEnabled(pEnable);
    }

    /**
     * Even a plain lookup registers an unknown column and attaches its listeners.
     */
    private SortConfig getSortConfig(TableColumn pTableColumn) {
        SortConfig sortConfig = mColumnSortConfigs.get(pTableColumn);
        if (sortConfig == null) {
            sortConfig = new SortConfig();
            pTableColumn.addSelectionListener(mHeaderSelectionListener);
            pTableColumn.addDisposeListener(mDisposeListener);
            mColumnSortConfigs.put(pTableColumn, sortConfig);
        }
        return sortConfig;
    }

    public void enabledSortForAllColumns() {
        for (TableColumn tc : mTableViewer.getTable().getColumns()) {
            setSortEnabled(tc, true);
        }
    }

    /**
     * isSorterProperty is true only for exactly pPropertyName, so the viewer re-sorts when that
     * property changes.
     */
    public static ViewerComparator propertyBasedComparator(final String pPropertyName) {
        final Comparator comp = ObjectUtils.propertyComparator(pPropertyName);
        return new ViewerComparator() {

            @Override
            public int compare(Viewer pViewer, Object pE1, Object pE2) {
                return comp.compare(pE1, pE2);
            }

            @Override
            public boolean isSorterProperty(Object pElement, String pProperty) {
                return pProperty.equals(pPropertyName);
            }
        };
    }

    /**
     * A null comparator disables the column and a non-null one enables it, skipping the
     * supportsViewer check. The viewer is not re-sorted here.
     */
    public void setComparator(TableColumn pTableColumn, ViewerComparator pComparator) {
        SortConfig sortConfig = getSortConfig(pTableColumn);
        sortConfig.setEnabled(pComparator != null);
        sortConfig.setComparator(pComparator);
    }

    /**
     * Adapts a plain Comparator. Without an isSorterProperty override, the default
     * ViewerComparator behaviour applies. A null comparator passes through and disables the
     * column.
     */
    public void setComparator(TableColumn pTableColumn, final Comparator pComparator) {
        ViewerComparator viewerComparator = null;
        if (pComparator != null) {
            viewerComparator = new ViewerComparator() {

                @Override
                public int compare(Viewer pViewer, Object pE1, Object pE2) {
                    return pComparator.compare(pE1, pE2);
                }
            };
        }
        setComparator(pTableColumn, viewerComparator);
    }

    public boolean isShowTableIndicator() {
        return mShowTableIndicator;
    }

    public void setShowTableIndicator(boolean pShowTableIndicator) {
        this.mShowTableIndicator = pShowTableIndicator;
        updateTableIndicator();
    }

    public TableColumn getSortColumn() {
        return mSortColumn;
    }

    public boolean isReverse() {
        return mReverse;
    }
}
