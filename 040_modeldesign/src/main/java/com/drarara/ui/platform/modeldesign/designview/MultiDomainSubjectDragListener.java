/*
 * Lets a column viewer drag a whole selection of domain subjects, handing the selection over as a
 * List. Every selected element must have a runtime class in the accepted collection and READ_WRITE
 * access. When setSameClass(true) has been called, all elements must also share one class.
 * dragStart checks each element and vetoes the drag at the first failure, and dragSetData supplies
 * the list afterwards.
 */
package com.drarara.ui.platform.modeldesign.designview;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.viewers.DomainSubjectTransfer;

import java.util.Collection;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

public class MultiDomainSubjectDragListener implements DragSourceListener {
	private final ColumnViewer columnViewer;
	/**
	 * The lookup uses the exact runtime class of each element, so a subclass of an accepted class
	 * does not match.
	 */
	private Collection<Class<?>> acceptedClass;
	/**
	 * Off by default, so mixed classes may be dragged together unless setSameClass(true) is called
	 * before a drag starts.
	 */
	private boolean sameClass = false;

	public MultiDomainSubjectDragListener(ColumnViewer viewer,
			Collection<Class<?>> acceptedClass) {
		this.columnViewer = viewer;
		this.acceptedClass = acceptedClass;
	}

	public void dragFinished(DragSourceEvent event) {
	}

	public void setSameClass(boolean sameClass) {
		this.sameClass = sameClass;
	}

	public void dragSetData(DragSourceEvent event) {
		IStructuredSelection selection = (IStructuredSelection) this.columnViewer
				.getSelection();
		if (DomainSubjectTransfer.instance().isSupportedType(event.dataType)) {
			event.data = selection.toList();
		}
	}

	@SuppressWarnings("unchecked")
	public void dragStart(DragSourceEvent event) {
		ISelection selectionTmp = this.columnViewer.getSelection();
		// An empty selection cancels the drag before any cast or loop.
		if (selectionTmp.isEmpty()) {
			event.doit = false;
			return;
		}
		IStructuredSelection selection = (IStructuredSelection) selectionTmp;
		Class<? extends Object> selectionClass = null;
		for (Object obj : selection.toArray()) {
			if (!acceptedClass.contains(obj.getClass())) {
				event.doit = false;
				return;
			}else{
				IMDASecurityProvider.MDAAccessType accessType = MDAUIContext.instance()
						.getMDASecurityProvider()
						.getAccessType(
								((IDomainSubject) obj)
										.getClass());
				if (accessType != IMDASecurityProvider.MDAAccessType.READ_WRITE) {
					event.doit = false;
					return;
				}
			}
			// The first element's class becomes the reference. For example, a selection of classes
			// [A, A, B] passes the first two elements and is refused at B.
			if (sameClass) {
				if (selectionClass == null) {
					selectionClass = obj.getClass();
				} else if (!obj.getClass().equals(selectionClass)) {
					event.doit = false;
					return;
				}
			}
		}
		// Reached only when every element passed, and it closes any open cell editor before the
		// drag proceeds.
		this.columnViewer.cancelEditing();

	}
}
