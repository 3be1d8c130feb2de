package com.drarara.ui.platform.data.widgets;

import com.drarara.ui.commons.util.widgets.columnviewer.LongStringCellEditor;

import org.eclipse.jface.viewers.ColumnViewer;

/**
 * Read-only cell editor that shows the full text of a long text, or of any value, in a detail
 * dialog.
 */
public class ClobCellEditor extends LongStringCellEditor {

  /**
   * @param pValue an ILongText, whose full text is shown, or any value, whose string form is
   *          shown
   */
  public ClobCellEditor(final ColumnViewer pViewer, final Object pValue) {
    // The full value is read once, when the editor is built.
    super(pViewer, LongTextEditingSupport.getFullValue(pValue));
  }

}
