/*
 * Cell editor that opens a URL detail dialog for a stored value and title; it only displays the
 * URL and never produces a new value.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.ui.commons.util.widgets.grid.URLDetailDialog;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Control;

public class URLCellEditor extends DialogCellEditor
{
   private String mValue;

   private String mTitle;

   public URLCellEditor(ColumnViewer pViewer, String pValue, String pTitle)
   {
      super(ClobCellEditor.getViewerComposite(pViewer));

      this.mValue = pValue;
      this.mTitle = pTitle;
   }

   @Override
   protected Object openDialogBox(Control pCellEditorWindow)
   {
      URLDetailDialog dialog =
         new URLDetailDialog(pCellEditorWindow.getShell(), mTitle, mValue, false);

      dialog.open();

      // Returning null tells DialogCellEditor that no new value was chosen, so the cell keeps its
      // value whatever happens in the dialog.
      return null;
   }
}
