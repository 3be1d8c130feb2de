/*
 * Orders the elements of a JFace tree of domain subjects and tree items, and keeps that order
 * current when sort properties change. Subjects at the top level, or directly under a root item,
 * are ordered by display name. Subjects under another parent are first grouped by the navigation
 * node that holds them, ordered by node position, and then sorted within one node by that node's
 * default sort. Tree items are ordered by their own position values. While comparing
 * default-sorted subjects it creates observables whose changes refresh the viewer; those
 * observables and the property map are shared state that only dispose releases.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.util.lang.PropertyComparator;
import com.drarara.commons.util.lang.SortProp;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRootTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.items.GenericTreeItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreePathViewerSorter;
import org.eclipse.jface.viewers.Viewer;

public class DomainTreeViewerComparator extends TreePathViewerSorter {

	private IWorkUnit mWorkUnit;
	/**
	 * Observables created by checkObservable, kept so that dispose can release each one.
	 */
	private Set<DomainObservableValue> mObservedSubjects;
	/**
	 * For each subject, the sort property names already observed; it stops a second observable for
	 * the same pair and answers isSorterProperty(Object, String).
	 */
	private Map<IDomainSubject, List<String>> mPropMap;
	/**
	 * Navigation metadata for the work unit's realm, looked up once in the constructor.
	 */
	private UIMetaModel mUIMetaModel;

	public DomainTreeViewerComparator(IWorkUnit pWorkUnit) {
		this.mWorkUnit = pWorkUnit;
		this.mObservedSubjects = new HashSet<>();
		this.mPropMap = new HashMap<>();
		this.mUIMetaModel = MDAUIContext.instance().getUiMetaModel(
				pWorkUnit.getRealmID());
	}

	/**
	 * For a reference item the node comes straight from the item. For a parent subject it is the
	 * first node def of the parent's class whose children superclass accepts the child's class, so
	 * the order returned by getNavNodeDefs settles overlaps. Any other parent, or no matching def,
	 * gives null.
	 */
	private UINavNodeDef getNavNode(IDomainSubject pChild, Object pParent) {
		UINavNodeDef navNode = null;
		if (pParent instanceof DomainRefTreeItem) {
			DomainRefTreeItem refTreeItem = (DomainRefTreeItem) pParent;
			navNode = refTreeItem.getUINavNodeDef();
		} else if (pParent instanceof IDomainSubject) {
			Collection navDefs = mUIMetaModel.getNavNodeDefs(pParent.getClass());
			Iterator iterator = navDefs.iterator();
			while (iterator.hasNext()) {
				UINavNodeDef uiNavNodeDef = (UINavNodeDef) iterator.next();
				if (uiNavNodeDef.getChildrenSuperClass().isAssignableFrom(
						pChild.getClass())) {
					navNode = uiNavNodeDef;
					break;
				}
			}
		}
		return navNode;
	}

	/**
	 * For a subject under a default-sorted node, a property change needs a re-sort only if that
	 * node's default sort uses the property; every other case is left to the superclass.
	 */
	@Override
	public boolean isSorterProperty(TreePath pParentPath, Object pElement,
			String pProperty) {
		if (pElement instanceof IDomainSubject) {
			Object parent = pParentPath.getLastSegment();
			UINavNodeDef navNode = getNavNode((IDomainSubject) pElement, parent);
			if (navNode != null && navNode.isSortedByDefault()) {
				return navNode.getDefaultSort().isSortProperty(pProperty);
			}
		}
		return super.isSorterProperty(pParentPath, pElement, pProperty);
	}

	@Override
	public boolean isSorterProperty(Object pElement, String pProperty) {
		if (pElement instanceof IDomainSubject) {
			// Only properties already recorded by compare count, so a subject that has never been
			// default-sorted answers false for every property.
			List<String> props = mPropMap.get(pElement);
			if (props != null) {
				if (props.contains(pProperty))
					return true;
			}
			return false;
		}
		return super.isSorterProperty(pElement, pProperty);
	}

	@Override
	public int compare(Viewer pViewer, TreePath pParentPath, Object pE1,
			Object pE2) {
		if (pE1 instanceof IDomainSubject && pE2 instanceof IDomainSubject) {
			// Top-level subjects are ordered by display name; for example "Beta" against "Alpha"
			// is positive, so "Alpha" comes first.
			if (pParentPath == null
					|| pParentPath.getLastSegment() instanceof DomainRootTreeItem) {
				String dn1 = ((IDomainSubject) pE1).getDisplayName();
				String dn2 = ((IDomainSubject) pE2).getDisplayName();
				return dn1.compareTo(dn2);
			} else {
				Object parent = pParentPath.getLastSegment();
				UINavNodeDef navNode1 = getNavNode((IDomainSubject) pE1, parent);
				UINavNodeDef navNode2 = getNavNode((IDomainSubject) pE2, parent);
				if (navNode1 == null || navNode2 == null) {
					return super.compare(pViewer, pE1, pE2);
				} else {
					// Subjects from different nodes are ordered by node position; for example
					// positions 3 and 1 give 2, so the node at position 1 comes first.
					if (!navNode1.getNodeID().equals(navNode2.getNodeID())) {
						return navNode1.getPosition() - navNode2.getPosition();
					} else {
						// When the node is not sorted by default, control falls through to the
						// final return 0.
						if (navNode1.isSortedByDefault()) {
							IDomainSubject subject1 = (IDomainSubject) pE1;
							PropertyComparator defaultSort = navNode1
									.getDefaultSort();
							// Each sort property of both subjects is observed before comparing, so
							// a later value change triggers a viewer update and then a re-sort.
							// The property type taken from the first subject is used for both, and
							// the viewer must be a StructuredViewer.
							for (SortProp sortProp : defaultSort.getSortProps()) {
								String beanPropName = sortProp.getPropName();
								Class<?> propType = InvocationUtils
										.getPropertyType(subject1, beanPropName);
								StructuredViewer structViewer = (StructuredViewer) pViewer;
								checkObservable(subject1, beanPropName,
										propType, structViewer);
								checkObservable((IDomainSubject) pE2,
										beanPropName, propType, structViewer);
							}
							Comparator comparator = defaultSort
									.createComparator();
							return comparator.compare(pE1, pE2);
						}
					}

				}
			}
		} else if (pE1 instanceof DomainRefTreeItem
				&& pE2 instanceof DomainRefTreeItem) {
			// Reference items are ordered by the positions of their navigation nodes.
			return ((DomainRefTreeItem) pE1).getUINavNodeDef().getPosition()
					- ((DomainRefTreeItem) pE2).getUINavNodeDef().getPosition();
		} else if (pE1 instanceof IDomainSubject
				&& pE2 instanceof DomainRefTreeItem) {
			// A subject is compared with a reference item by the position of the subject's node.
			// With no parent path or no node, the subject goes first.
			if (pParentPath != null) {
				Object parent = pParentPath.getLastSegment();
				UINavNodeDef navNode = getNavNode((IDomainSubject) pE1, parent);
				if (navNode != null) {
					return navNode.getPosition()
							- ((DomainRefTreeItem) pE2).getUINavNodeDef()
									.getPosition();
				}
			}
			return -1;
		} else if (pE1 instanceof DomainRefTreeItem
				&& pE2 instanceof IDomainSubject) {
			// This mirrors the case above with the elements swapped, so the fallback is 1.
			if (pParentPath != null) {
				Object parent = pParentPath.getLastSegment();
				UINavNodeDef navNode = getNavNode((IDomainSubject) pE2, parent);
				if (navNode != null) {
					return ((DomainRefTreeItem) pE1).getUINavNodeDef()
							.getPosition() - navNode.getPosition();
				}
			}
			return 1;
		} else if (pE1 instanceof DomainRootTreeItem
				&& pE2 instanceof DomainRootTreeItem) {
			// Root items and generic items, alone or mixed, are compared by their own position
			// values.
			return ((DomainRootTreeItem) pE1).getPosition()
					- ((DomainRootTreeItem) pE2).getPosition();
		} else if (pE1 instanceof GenericTreeItem
				&& pE2 instanceof GenericTreeItem) {
			return ((GenericTreeItem) pE1).getPosition()
					- ((GenericTreeItem) pE2).getPosition();
		} else if (pE1 instanceof GenericTreeItem
				&& pE2 instanceof DomainRootTreeItem) {
			return ((GenericTreeItem) pE1).getPosition()
					- ((DomainRootTreeItem) pE2).getPosition();
		} else if (pE1 instanceof DomainRootTreeItem
				&& pE2 instanceof GenericTreeItem) {
			return ((DomainRootTreeItem) pE1).getPosition()
					- ((GenericTreeItem) pE2).getPosition();
		}
		// Any other pairing, including subjects under a node without a default sort, compares as
		// equal.
		return 0;
	}

	/**
	 * On the first call for a subject and property, it records the name and creates a
	 * DomainObservableValue. That observable's listener calls pViewer.update with the property
	 * name, which leads the viewer to ask isSorterProperty. Repeated calls for the same pair do
	 * nothing.
	 */
	private void checkObservable(IDomainSubject pSubject,
			String pBeanPropName, Class<?> pPropType,
			final StructuredViewer pViewer) {
		List<String> props = mPropMap.get(pSubject);
		if (props == null) {
			props = new ArrayList<String>();
			mPropMap.put(pSubject, props);
		}
		if (!props.contains(pBeanPropName)) {
			props.add(pBeanPropName);
			final DomainObservableValue observable = new DomainObservableValue(
					mWorkUnit, pSubject, pBeanPropName, pPropType);
			observable.addValueChangeListener(new IValueChangeListener() {

				@Override
				public void handleValueChange(ValueChangeEvent pEvent) {
					pViewer.update(
							observable.getObservedDomainSubject(),
							new String[] { pBeanPropName });
				}
			});
			mObservedSubjects.add(observable);
		}

	}

	/**
	 * After this, mPropMap is empty, so later compares create new observables and isSorterProperty
	 * answers false until then.
	 */
	public void dispose() {
		for (IObservableValue observable : mObservedSubjects) {
			observable.dispose();
		}
		mObservedSubjects.clear();
		mPropMap.clear();
	}

}
