package com.drarara.ui.commons.util.jfaceproviders;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * This class can be used as a ITreeContentProvider for the case of a simple array
 */
public class ArrayTreeContentProvider extends ArrayContentProvider implements ITreeContentProvider {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getChildren(Object pParentElement) {
		// Elements are never expanded, so the viewer shows the array as a flat list of roots.
		return null;
	}

	/** 
	 * {@inheritDoc}
	 */
	public Object getParent(Object pElement) {
		// No element has a parent because every element is a root.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean hasChildren(Object pElement) {
		return false;
	}



}
