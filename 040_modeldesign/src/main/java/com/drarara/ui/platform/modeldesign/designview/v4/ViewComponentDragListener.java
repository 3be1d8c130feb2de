package com.drarara.ui.platform.modeldesign.designview.v4;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

/**
 * {@link DragSourceListener} that drags the selected view components
 */
public class ViewComponentDragListener implements DragSourceListener {

	private final ColumnViewer columnViewer;

	/**
	 * Default constructor with columnViewer to which the listener is registered
	 * 
	 * @param viewer the column viewer to register to
	 */
	public ViewComponentDragListener(ColumnViewer viewer) {
		this.columnViewer = viewer;
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		// Nothing to do
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		final IStructuredSelection selection = (IStructuredSelection) this.columnViewer.getSelection();
		if (ViewComponentTransfer.instance().isSupportedType(event.dataType)) {
			// The dragged data is the list of the currently selected components.
			event.data = selection.toList();
		}
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		final ISelection selection = this.columnViewer.getSelection();
		// An empty selection cancels the drag.
		if (selection.isEmpty()) {
			event.doit = false;
		} else {
			// on drag start we need to cancel editing
			this.columnViewer.cancelEditing();
		}
	}

}
