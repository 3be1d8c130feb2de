package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreePathViewerSorter;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree path sorter ordering elements according to their navigation node
 * definitions.
 * 
 *
 */
public class UITreeTableViewerComparator extends TreePathViewerSorter {

	private UIMetaModel mUIMetaModel = null;
	private UINavNodeDef mRootNavNode = null;
	private Map<UINavNodeDef, Comparator<Object>> mMap = new HashMap<UINavNodeDef, Comparator<Object>>();

	/**
	 * 
	 * @param pUIMetaModel
	 * @param pRootNavNode
	 */
	public UITreeTableViewerComparator(UIMetaModel pUIMetaModel, UINavNodeDef pRootNavNode) {
		this.mUIMetaModel = pUIMetaModel;
		this.mRootNavNode = pRootNavNode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.TreeViewerComparator#compare(org.eclipse.jface.
	 * viewers.Viewer, org.eclipse.jface.viewers.TreePath, java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	public int compare(Viewer pViewer, TreePath pParentPath, Object pE1, Object pE2) {
		// Elements of the same class are ordered by their node's default sort; elements of
		// different classes are ordered by node position, so child groups stay together.
		if (pE1.getClass().equals(pE2.getClass())) {
			Comparator<Object> comparator = getElementComparator(pParentPath, pE1);
			if (comparator != null) {
				return comparator.compare(pE1, pE2);
			} else {
				// With no comparator, equal-class elements compare as equal and keep their
				// relative order.
				return 0;
			}
		} else {
			UINavNodeDef navNode1 = getNavNode(pParentPath, pE1);
			UINavNodeDef navNode2 = getNavNode(pParentPath, pE2);
			// getNavNode may return null when no node matches an element's class; the
			// default ordering is used then.
			if (navNode1 == null || navNode2 == null) {
				return super.compare(pViewer, pParentPath, pE1, pE2);
			}
			return Integer.valueOf(navNode1.getPosition()).compareTo(navNode2.getPosition());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSorterProperty(TreePath pParentPath, Object pElement, String pProperty) {
		UINavNodeDef navNode = getNavNode(pParentPath, pElement);
		if (navNode != null) {
			// A property triggers a re-sort only when it is the node's default sort property.
			return navNode.getDefaultSort().equals(pProperty);
		} else {
			return super.isSorterProperty(pParentPath, pElement, pProperty);
		}
	}

	/**
	 * Returns the default sort comparator of the element's navigation node,
	 * caching it per node.
	 * 
	 * @param pParentPath
	 * @param pElement
	 * @return the comparator
	 */
	private Comparator<Object> getElementComparator(TreePath pParentPath, Object pElement) {
		UINavNodeDef navNode = getNavNode(pParentPath, pElement);
		if (navNode == null) {
			return null;
		}
		// Comparators are cached per node, so later changes to a node's default sort are not
		// picked up by this sorter.
		Comparator<Object> comp = mMap.get(navNode);
		if (comp == null) {
			comp = navNode.getDefaultSortComparator();
			mMap.put(navNode, comp);
		}
		return comp;
	}

	/**
	 * Returns the navigation node of the parent whose children class is the
	 * element's class, or the root node when there is no parent path.
	 * 
	 * @param pParentPath
	 * @param pElement
	 * @return the navigation node, or <code>null</code> if none matches
	 */
	private UINavNodeDef getNavNode(TreePath pParentPath, Object pElement) {
		if (pParentPath == null) {
			// A null path means a top-level element, which falls under the root node.
			return this.mRootNavNode;
		}
		Object parent = pParentPath.getLastSegment();
		for (Iterator iterator = this.mUIMetaModel.getNavNodeDefs(parent.getClass()).iterator(); iterator.hasNext();) {
			UINavNodeDef navNode = (UINavNodeDef) iterator.next();
			// The element's class matches the children super class or any subclass of it.
			if (navNode.getChildrenSuperClass().isAssignableFrom(pElement.getClass())) {
				return navNode;
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ViewerComparator#isSorterProperty(java.lang.
	 * Object, java.lang.String)
	 */
	@Override
	public boolean isSorterProperty(Object pElement, String pProperty) {
		// The element-only variant has no path, so it always resolves against the root node.
		return this.isSorterProperty(null, pElement, pProperty);
	}

}
