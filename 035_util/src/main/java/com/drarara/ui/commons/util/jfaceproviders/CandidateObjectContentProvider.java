/*
 * Supplies a JFace tree from either a map of classes to collections, which gives two levels, or a
 * plain collection, which gives one flat level. inputChanged picks the mode from the input's type
 * and records it in mFlat, and every other method branches on that flag, so inputChanged must run
 * before them. In map mode the roots are the map's keys and each key's children are its
 * collection; getParent finds a leaf's key by searching those collections. getElements delegates
 * to getChildren, so the input object itself acts as the root parent.
 */
package com.drarara.ui.commons.util.jfaceproviders;

import com.drarara.commons.util.collections.ArrayUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CandidateObjectContentProvider implements ITreeContentProvider{

	
	/**
	 * Used only in map mode; its keys are the top-level class nodes and its values are their
	 * children.
	 */
	private Map<Class<?>,Collection<?>> mMap;
	/**
	 * Used only in flat mode; its items are the only rows.
	 */
	private Collection<?> mCollection;
	private boolean mFlat;
	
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
		// Any input that is not a map, null included, selects flat mode; the field of the other
		// mode keeps its old value but is not read.
		if(pNewInput instanceof Map) {
			mMap = (Map<Class<?>,Collection<?>>)pNewInput;
			mFlat = false;
		} else {
			mCollection = (Collection<?>)pNewInput;
			mFlat = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object
	 * )
	 */
	public Object[] getChildren(Object pParentElement) {
		if(mFlat) {
			if(pParentElement instanceof Collection) {
				// In flat mode any Collection parent, such as the input passed through
				// getElements, yields the stored collection's items, and leaves get an empty
				// array.
				return mCollection.toArray();
			} else {
				return ArrayUtil.EMPTY_ARRAY;
			}
		} else {
			if(pParentElement instanceof Map) {
				// For example, input {String.class=[a,b]} gives roots [String.class], and
				// String.class gives children [a,b].
				return mMap.keySet().toArray();
			} else if(pParentElement instanceof Class){
				return mMap.get(pParentElement).toArray();
			} else {
				return ArrayUtil.EMPTY_ARRAY;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.
	 * Object)
	 */
	public Object getParent(Object pElement) {
		if(mFlat) {
			if(pElement instanceof Collection) {
				return null;
			} else {
				return mCollection; 
			}
		} else {
			if(pElement instanceof Class){
				return mMap; 
			} else {
				// The search runs through every key in turn, and the first collection holding the
				// element decides the parent, so an element listed under two keys reports the
				// first in key-set order; null if none holds it.
				for (Iterator<Class<?>> lIterator = mMap.keySet().iterator(); lIterator.hasNext();) {
					Class<?> lParent = lIterator.next(); 
					Collection<?> lChildren = mMap.get(lParent);
					if(lChildren.contains(pElement)){
						return lParent;
					}
					
				}
				return null;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object
	 * )
	 */
	public boolean hasChildren(Object pElement) {
		// Follows getChildren: only container nodes report children, without checking whether they
		// are empty.
		if(mFlat) {
			return pElement instanceof Collection;
		} else {
			if(pElement instanceof Map || pElement instanceof Class){
				return true;
			}
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.
	 * lang.Object)
	 */
	public Object[] getElements(Object pInputElement) {
		return getChildren(pInputElement);
	}

}
