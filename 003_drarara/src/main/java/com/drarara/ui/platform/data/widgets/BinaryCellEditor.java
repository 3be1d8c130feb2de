package com.drarara.ui.platform.data.widgets;

import com.drarara.ui.commons.util.widgets.grid.BinaryDetailDialog;
import com.drarara.ui.commons.util.widgets.grid.IBinaryData;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Control;

/**
 * Read-only cell editor that shows a binary or text value in a binary detail dialog; the cell value
 * is never changed.
 */
public class BinaryCellEditor extends DialogCellEditor {

  private final IBinaryData mData;

  private final boolean mBinary;

  private final String mTitle;

  /**
   * @param pBinary true for binary content, false for text wrapped as binary data
   */
  public BinaryCellEditor(final ColumnViewer pViewer, final IBinaryData pData, final boolean pBinary, final String pTitle) {
    // The editor is parented on the viewer's composite, as found by ClobCellEditor.
    super(ClobCellEditor.getViewerComposite(pViewer));
    this.mData = pData;
    this.mBinary = pBinary;
    this.mTitle = pTitle;
  }

  @Override
  protected Object openDialogBox(final Control pCellEditorWindow) {
    final BinaryDetailDialog dialog = new BinaryDetailDialog(pCellEditorWindow.getShell(), this.mTitle, this.mData, false);
    // Set before the dialog opens.
    dialog.setBinary(this.mBinary);
    dialog.open();
    // Returning null tells DialogCellEditor that no value was chosen, so the cell keeps its value.
    return null;
  }

}
