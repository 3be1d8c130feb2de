package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.commons.util.lang.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.widgets.Item;

/**
 * Manage dynamic addition/removal of columns.
 * 
 */
public abstract class ColumnUpdateManager<T> {

  /**
   * Key under which each column widget stores the definition it was built from; the diff in
   * internalUpdateColumns reads it back to find unchanged columns.
   */
  public static String COL_DEF_DATA = ColumnUpdateManager.class.getName() + "_ColumnDef";

  private ColumnViewer mViewer;
  private ColumnAutofitManager mAutofitManager;

  public ColumnUpdateManager(ColumnViewer pViewer, ColumnAutofitManager pAutofitManager) {
    super();
    mViewer = pViewer;
    mAutofitManager = pAutofitManager;
  }

  /**
   * Sets the new columns.
   * 
   * The viewer is refreshed only if columns were added and pRefreshViewer is true.
   * 
   * @param pNewColumnsDef New columns definition
   * @param pRefreshViewer true to refresh the viewer when columns were added
   * @return true if the columns were changed, false otherwise.
   */
  public boolean updateColumns(List<? extends T> pNewColumnsDef, boolean pRefreshViewer) {
    return internalUpdateColumns(pNewColumnsDef, false, pRefreshViewer);
  }

  /**
   * Keeps the longest common prefix of old and new definitions, disposes every column after it and
   * recreates the rest. With pRecreateAll the prefix is empty, so all columns are rebuilt. Old
   * [A,B,C] to new [A,X] keeps A, disposes B and C, creates X.
   */
  private boolean internalUpdateColumns(List<? extends T> pNewColumnsDef,
      boolean pRecreateAll, boolean pRefreshViewer) {
    Item[] controlColumns = ColumnViewerUtil.getColumns(mViewer);
    int firstDiscrepencyIndex = 0;
    if (!pRecreateAll) {
      // Calculate the first discrepancy index.
      for (; firstDiscrepencyIndex < controlColumns.length && firstDiscrepencyIndex < pNewColumnsDef
        .size(); firstDiscrepencyIndex++) {
        T newColDef = pNewColumnsDef.get(firstDiscrepencyIndex);
        // Columns not created through this manager carry no definition and read back as null,
        // which never matches a non-null definition.
        T oldColDef = (T)controlColumns[firstDiscrepencyIndex].getData(COL_DEF_DATA);
        if (!colDefEquals(newColDef, oldColDef)) {
          break;
        }
      }
    }

    boolean columnsAdded = false;
    boolean columnsDropped = false;
    // Dispose the columns discrepencies
    for (int i = firstDiscrepencyIndex; i < controlColumns.length; i++) {
      controlColumns[i].dispose();
      columnsDropped = true;
    }
    // Create the discrepencies
    for (int i = firstDiscrepencyIndex; i < pNewColumnsDef.size(); i++) {
      T colDef = pNewColumnsDef.get(i);
      ViewerColumn viewerColumn = createViewerColumn(mViewer, colDef, i);
      // Must be stored on every new column, or the next update cannot match it and will recreate
      // it.
      ColumnViewerUtil.getColumnItem(viewerColumn).setData(COL_DEF_DATA, colDef);
      if (mAutofitManager != null) {
        mAutofitManager.registerNewColumn(viewerColumn);
      }
      columnsAdded = true;
    }
    // Pure removals never refresh the viewer here, even when pRefreshViewer is true; callers that
    // need a refresh after removals must do it.
    if (columnsAdded && pRefreshViewer) {
      // Refresh
      mViewer.refresh(true);
    }
    if ((columnsAdded || columnsDropped) && mAutofitManager != null
      && mAutofitManager.isAutofitColumns()) {
      // Fit columns.
      mAutofitManager.fitColumns();
    }
    return columnsAdded || columnsDropped;
  }

  /**
   * Rebuilds every column from the definitions stored on the current widgets, in their current
   * order, and always refreshes.
   */
  protected void recreateAllColumns() {
    List<T> tps = new ArrayList<T>();
    Item[] cls = ColumnViewerUtil.getColumns(mViewer);
    for (Item item : cls) {
      tps.add((T)item.getData(COL_DEF_DATA));
    }
    internalUpdateColumns(tps, true, true);
  }

  /**
   * Compares two column definitions.
   * 
   * @param pNewColDef New column definition.
   * @param pOldColDef Old column definition.
   * @return true if the column is the same.
   */
  protected boolean colDefEquals(T pNewColDef, T pOldColDef) {
    return ObjectUtils.nullSafeEquals(pNewColDef, pOldColDef);
  }

  protected abstract ViewerColumn createViewerColumn(ColumnViewer pViewer, T pColDef, int pIndex);

}
