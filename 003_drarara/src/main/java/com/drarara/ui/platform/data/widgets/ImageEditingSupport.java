/*
 * Editing support for an image column. A cell can be edited only when its row holds a value at the
 * select expression, and editing opens an ImageCellEditor built from that value. getValue and
 * setValue exchange nothing, so the row is never changed.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

public class ImageEditingSupport extends EditingSupport {

  private String mSelectExpression;

  public ImageEditingSupport(final ColumnViewer pViewer, final String pSelectExpression) {
    super(pViewer);
    this.mSelectExpression = pSelectExpression;
  }

  @Override
  protected CellEditor getCellEditor(final Object pElement) {
    // The value is read from the row each time a cell editor is requested, so the dialog always
    // shows the row's current value.
    return new ImageCellEditor(getViewer(), getDataRow(pElement).getValue(this.mSelectExpression));
  }

  private IEntityDataRow getDataRow(final Object pElement) {
    // Elements must be IEntityDataRow instances; any other element type fails with
    // ClassCastException.
    return (IEntityDataRow)pElement;
  }

  @Override
  protected boolean canEdit(final Object pElement) {
    // A null value makes the cell non-editable, so no dialog opens for an empty cell.
    if (getDataRow(pElement).getValue(this.mSelectExpression) != null) {
      return true;
    }
    return false;
  }

  @Override
  protected Object getValue(final Object pElement) {
    // The editor's own value is always empty; ImageCellEditor shows the value it received at
    // construction instead.
    return "";
  }

  @Override
  protected void setValue(final Object pElement, final Object pValue) {

  }

}
