/*
 * Turns a Collection input into the element array for a JFace structured viewer and returns an
 * empty array for any other input, null included. It keeps no state, so dispose and inputChanged
 * have nothing to do.
 */
package com.drarara.ui.commons.util.jfaceproviders;

import com.drarara.commons.util.collections.ArrayUtil;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provider for managing collection.
 */
public class CollectionContentProvider implements IStructuredContentProvider {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.
	 * lang
	 * .Object)
	 */
	public Object[] getElements(Object pInputElement) {
		if (pInputElement instanceof Collection) {
			// toArray gives a snapshot, so later changes to the collection show only after the
			// viewer asks again.
			return ((Collection<?>) pInputElement).toArray();
		} else {
			return ArrayUtil.EMPTY_ARRAY;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface
	 * .viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
	}

}
