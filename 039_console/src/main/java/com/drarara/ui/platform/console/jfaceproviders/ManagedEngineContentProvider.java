/*
 * Feeds a tree viewer from a root IManagedEnginePart, whose owned parts form the top level and
 * each part's owned parts its children. getElements records the root, and getParent later searches
 * that root, so getElements must run before getParent.
 */
package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.platform.management.monitoring.IManagedEnginePart;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ManagedEngineContentProvider implements ITreeContentProvider {

	/**
	 * Root part recorded by getElements; getParent reads it.
	 */
	private IManagedEnginePart mInputPart;

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(final Viewer pViewer, final Object pOldInput, final Object pNewInput) {
	}

	@Override
	public Object[] getElements(final Object pInputElement) {
		mInputPart = (IManagedEnginePart) pInputElement;
		return getChildren(pInputElement);
	}

	@Override
	public Object[] getChildren(final Object pParentElement) {
		return ((IManagedEnginePart) pParentElement).getOwnedParts().toArray();
	}

	@Override
	public Object getParent(final Object pElement) {
		String parentName = ((IManagedEnginePart) pElement).getParentName();
		if (parentName != null) {
			// Only the root's direct parts are searched, matched by name, so a part whose parent
			// sits deeper in the tree gets null.
			for (IManagedEnginePart part : mInputPart.getOwnedParts()) {
				if (parentName.equals(part.getName())) {
					return part;
				}
			}
		} 

		return null;
	}

	@Override
	public boolean hasChildren(final Object pElement) {
		IManagedEnginePart enginePart = (IManagedEnginePart) pElement;
		// A null or empty owned-parts list marks the element as a leaf.
		if (enginePart.getOwnedParts() != null && enginePart.getOwnedParts().size() > 0) {
			return true;
		}

		return false;
	}
}
