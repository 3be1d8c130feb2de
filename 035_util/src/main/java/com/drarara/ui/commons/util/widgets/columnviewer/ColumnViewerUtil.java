/*
 * Static helpers let column code work with both table-based and tree-based JFace viewers by
 * checking the concrete viewer, control or column class and casting to it. Each helper handles
 * only the table and tree variants and throws a RuntimeException naming the class for anything
 * else. ColumnUpdateManager uses getColumns and getColumnItem to read and tag the existing column
 * widgets, and the paginated viewer uses getItemHeight to size itself.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

public class ColumnViewerUtil {

  /**
   * Initial pixel width given to every column built by createColumn.
   */
  private static final int DEFAULT_WIDTH = 30;

  private ColumnViewerUtil() {

  }

  /**
   * Goes through the viewer's control, so it supports exactly the controls that
   * getColumns(Control) supports.
   */
  public static Item[] getColumns(ColumnViewer pViewer) {
    return getColumns(pViewer.getControl());
  }

  /**
   * Returns the column widgets of a Tree or Table control as the control returns them;
   * ColumnUpdateManager compares them position by position against new definitions.
   */
  public static Item[] getColumns(Control pColumnViewerControl) {
    if (pColumnViewerControl instanceof Tree) {
      return ((Tree)pColumnViewerControl).getColumns();
    } else if (pColumnViewerControl instanceof Table) {
      return ((Table)pColumnViewerControl).getColumns();
    } else {
      throw new RuntimeException(
        "Unsupported columns control class " + pColumnViewerControl.getClass());
    }
  }

  /**
   * Gives the SWT column widget behind a table or tree viewer column; ColumnUpdateManager stores
   * each column definition on this widget under COL_DEF_DATA.
   */
  public static Item getColumnItem(ViewerColumn pViewerColumn) {
    if (pViewerColumn instanceof TableViewerColumn) {
      return ((TableViewerColumn)pViewerColumn).getColumn();
    } else if (pViewerColumn instanceof TreeViewerColumn) {
      return ((TreeViewerColumn)pViewerColumn).getColumn();
    } else {
      throw new RuntimeException(
        "Unsupported viewer column class " + pViewerColumn.getClass());
    }
  }

  /**
   * Builds a new column on a table or tree viewer with the given header, DEFAULT_WIDTH, and a
   * tooltip only when pColTooltip is not null; both branches do the same steps on their own column
   * type.
   */
  public static ViewerColumn createColumn(ColumnViewer pColumnViewer, String pColHeader,
      String pColTooltip) {
    if (pColumnViewer instanceof TableViewer) {
      TableViewerColumn col = new TableViewerColumn((TableViewer)pColumnViewer, SWT.NONE);
      col.getColumn().setText(pColHeader);
      if (pColTooltip != null) {
        col.getColumn().setToolTipText(pColTooltip);
      }
      col.getColumn().setWidth(DEFAULT_WIDTH);
      return col;
    } else if (pColumnViewer instanceof TreeViewer) {
      TreeViewerColumn col = new TreeViewerColumn((TreeViewer)pColumnViewer, SWT.NONE);
      col.getColumn().setText(pColHeader);
      if (pColTooltip != null) {
        col.getColumn().setToolTipText(pColTooltip);
      }
      col.getColumn().setWidth(DEFAULT_WIDTH);
      return col;
    } else {
      throw new RuntimeException("Unsupported viewer class " + pColumnViewer.getClass());
    }
  }

  /**
   * Attaches the listener to the column header widget, so it fires when that header is selected.
   */
  public static void addSelectionListener(ViewerColumn pViewerColumn,
      SelectionListener pSelectionListener) {
    if (pViewerColumn instanceof TableViewerColumn) {
      ((TableViewerColumn)pViewerColumn).getColumn().addSelectionListener(pSelectionListener);
    } else if (pViewerColumn instanceof TreeViewerColumn) {
      ((TreeViewerColumn)pViewerColumn).getColumn().addSelectionListener(pSelectionListener);
    } else {
      throw new RuntimeException(
        "Unsupported viewer column class " + pViewerColumn.getClass());
    }
  }

  /**
   * Row height of the tree or table; the paginated viewer multiplies it by the page size plus one
   * to size a packed viewer.
   */
  public static int getItemHeight(ColumnViewer pColumnViewer) {
    if (pColumnViewer instanceof TreeViewer) {
      return ((TreeViewer)pColumnViewer).getTree().getItemHeight();
    } else if (pColumnViewer instanceof TableViewer) {
      return ((TableViewer)pColumnViewer).getTable().getItemHeight();
    } else {
      throw new RuntimeException("Unsupported viewer class " + pColumnViewer.getClass());
    }
  }
}
