/*
 * Lets a column viewer start a drag only when exactly one element is selected and the security
 * provider grants that element's class READ_WRITE access. That element then becomes the drag
 * payload. dragStart decides whether the drag may begin, and dragSetData later supplies the data.
 */
package com.drarara.ui.platform.modeldesign.designview;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.viewers.DomainSubjectTransfer;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

public class DomainSubjectDragListener implements DragSourceListener {

	private final ColumnViewer columnViewer;

	public DomainSubjectDragListener(ColumnViewer viewer) {
		this.columnViewer = viewer;
	}

	public void dragFinished(DragSourceEvent event) {
	}

	public void dragSetData(DragSourceEvent event) {
		IStructuredSelection selection = (IStructuredSelection) this.columnViewer
				.getSelection();

		// The first selected element is handed over only when the drop side asks for the
		// domain-subject transfer, and event.data stays unset for any other data type.
		if (DomainSubjectTransfer.instance().isSupportedType(event.dataType)) {
			event.data = selection.getFirstElement();
		}

	}

	public void dragStart(DragSourceEvent event) {

		IStructuredSelection selection = (IStructuredSelection) this.columnViewer
				.getSelection();
		// Empty or multiple selections cancel the drag, and the one selected element must be an
		// IDomainSubject for the cast below.
		if (selection.size() == 1) {
			IMDASecurityProvider.MDAAccessType accessType = MDAUIContext.instance()
					.getMDASecurityProvider()
					.getAccessType(
							((IDomainSubject) selection.getFirstElement())
									.getClass());
			if (accessType != IMDASecurityProvider.MDAAccessType.READ_WRITE) {
				event.doit = false;
				return;
			}
			// Closes any active cell editor so the edit does not stay open while the row is
			// dragged.
			this.columnViewer.cancelEditing();
		} else {
			event.doit = false;
		}
	}
}
