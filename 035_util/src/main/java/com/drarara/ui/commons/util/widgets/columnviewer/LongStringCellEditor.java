/*
 * A dialog cell editor that shows a fixed full text, given when it is built, in a detail dialog
 * opened from the cell's button. Opening the dialog never changes the cell's value.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.ui.commons.util.widgets.grid.TextDetailDialog;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class LongStringCellEditor extends DialogCellEditor {

	private String mFullText;

	public LongStringCellEditor(final ColumnViewer pViewer,final String pFullText) {
		super(getViewerComposite(pViewer));
		mFullText=pFullText;
	}

	/**
	 * Finds the SWT control that hosts the viewer's cells. Only table and tree viewers are
	 * accepted; any other viewer throws a RuntimeException, so the constructor fails before the
	 * editor exists.
	 */
	public static Composite getViewerComposite(final ColumnViewer pViewer) {
		if(pViewer instanceof TableViewer) {
			return ((TableViewer)pViewer).getTable();
		} else 	if(pViewer instanceof TreeViewer) {
			return ((TreeViewer)pViewer).getTree();
		} else {
			throw new RuntimeException("Unsupported ColumnViewer");
		}
	}

	protected Object openDialogBox(final Control pCellEditorWindow) {
		TextDetailDialog dialog=new TextDetailDialog(pCellEditorWindow.getShell(),null,mFullText,null,false);
		dialog.open();
		// Null tells DialogCellEditor that no new value was chosen, so the cell keeps its value
		// whatever the user does in the dialog.
		return null;
	}
}
