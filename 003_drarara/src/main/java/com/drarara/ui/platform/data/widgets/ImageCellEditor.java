/*
 * A dialog cell editor that shows an image value in a detail dialog, taking its parent composite
 * from the viewer through ClobCellEditor.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.ui.commons.util.widgets.grid.ImageDetailDialog;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Control;

public class ImageCellEditor extends DialogCellEditor {

  private String mValue;

  public ImageCellEditor(final ColumnViewer pViewer, final Object pValue) {
    super(ClobCellEditor.getViewerComposite(pViewer));
    // ILongText values are turned into their full string; any other value must already be a String
    // or null, or the cast throws ClassCastException.
    if (pValue instanceof ILongText) {
      this.mValue = ((ILongText)pValue).getAsString();
    }
    else {
      this.mValue = (String)pValue;
    }
  }

  @Override
  protected Object openDialogBox(final Control pCellEditorWindow) {
    final ImageDetailDialog dtlDialog = new ImageDetailDialog(pCellEditorWindow.getShell(), null, this.mValue, false);
    dtlDialog.open();
    // Returning null tells DialogCellEditor that no new value was chosen, so the cell value is
    // left unchanged after the dialog closes.
    return null;
  }

}
