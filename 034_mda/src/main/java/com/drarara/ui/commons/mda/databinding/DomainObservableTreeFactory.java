/*
 * Supplies the children of each tree element to the ObservableSetTreeContentProvider built on this
 * factory. A domain subject gets one entry per navigation node defined for its class: either a
 * reference node or its live child collection, all joined in a union set. A reference node gets
 * the child collection it stands for, a root item gets its domain subjects, and a generic item
 * gets its root items. getTreePath walks upward to build a selection path, asking the content
 * provider first and falling back on owners and navigation nodes.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRootTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.items.GenericTreeItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.UnionSet;
import org.eclipse.core.databinding.observable.set.WritableSet;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.ViewerComparator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The tree factory will create a tree containing an associated domain and the
 * different children collection of the different domain element present within this domain
 *
 */
public class DomainObservableTreeFactory implements IObservableFactory {

	private UIMetaModel mUIMetaModel;
	private IWorkUnit mWorkUnit;
	private ITreeContentProvider mContentProvider;
	private DomainTreeViewerComparator mViewerComparator;

	private Logger mLogger = LoggerFactory.getLogger(getClass());

	public DomainObservableTreeFactory(IWorkUnit pWorkUnit) {
		mWorkUnit = pWorkUnit;
		mUIMetaModel = MDAUIContext.instance().getUiMetaModel(mWorkUnit.getRealmID());
		// No structure advisor is passed, so the provider only knows the parents of elements it
		// has already produced as children; getParentInTree covers the other elements.
		mContentProvider = new ObservableSetTreeContentProvider(this, null);
		mViewerComparator = new DomainTreeViewerComparator(pWorkUnit);
	}

	public ViewerComparator getViewerComparator() {
		return mViewerComparator;
	}

	/**
	 * Create an observable object depending on the target return the union of
	 * all observable collections
	 */
	@Override
	public IObservable createObservable(Object pTarget) {
		// Create a collection of sets
		if (pTarget instanceof IDomainSubject) {

			// Warn if pTarget is managed by another object manager
			{
				IDomainSubject domainSubject = (IDomainSubject) pTarget;
				ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(domainSubject);
				// The managers are compared by identity, and a mismatch is only logged: the
				// children are still built.
				if (objMgr != mWorkUnit.getObjMgr()) {
					mLogger.warn("Target object is not in the current ObjMgr");
				}
			}

			// pTarget is a Referential Object
			List<IObservableSet> listOfSet = new ArrayList<IObservableSet>();
			Object parent = mContentProvider.getParent(pTarget);
			// The descent stops below a reference node whose navigation node is marked
			// stop-drill-down, and such a subject then gets no union set.
			boolean stopDrillDown = shouldStopDrillDown(pTarget, parent);
			// Add children to the set unless the drill down must stop
			if (!stopDrillDown) {
				Collection<UINavNodeDef> navNodes = mUIMetaModel.getNavNodeDefs(pTarget.getClass());
				if (navNodes != null) {
					for (UINavNodeDef navNode : navNodes) {
						Object observable = null;
						// A visible label node puts one DomainRefTreeItem between the subject and
						// its children, which are produced later when that item is expanded, in
						// the DomainRefTreeItem branch below. A node with neither flag set
						// contributes nothing.
						if (navNode.isLabelNodeVisible()) {
							DomainRefTreeItem refNode = new DomainRefTreeItem(((IDomainSubject) pTarget), navNode);
							observable = new WritableSet();
							((IObservableSet) observable).add(refNode);
						} else if (navNode.isChildVisible()) {
							// The work unit serves as the nested property event manager, so the
							// collection follows additions to and removals from the child
							// property.
							observable = new DomainObservableCollection(mWorkUnit, (IDomainSubject) pTarget,
								navNode.getChildrenPropertyName(), navNode.getChildrenSuperClass());
						}
						// Add to the list of set if something has been
						// observed
						if (observable != null) {
							listOfSet.add((IObservableSet) observable);
						}
					}
				}
				// An empty list, like a stopped drill down, falls through the remaining checks to
				// null, so the subject shows no children.
				if (listOfSet.size() > 0) {
					IObservableSet[] sets = new IObservableSet[listOfSet.size()];
					return new UnionSet(listOfSet.toArray(sets));
				}
			}
		}

		// pTarget is a special reference node
		if (pTarget instanceof DomainRefTreeItem) {
			DomainRefTreeItem refNode = (DomainRefTreeItem) pTarget;
			UINavNodeDef navNode = refNode.getUINavNodeDef();
			if (navNode.isChildVisible()) {
				return new DomainObservableCollection(mWorkUnit, refNode.getParentDomainSubject(),
					navNode.getChildrenPropertyName(), navNode.getChildrenSuperClass());
			}
		}
		if (pTarget instanceof DomainRootTreeItem) {
			IObservableSet list = new WritableSet();
			list.addAll(((DomainRootTreeItem) pTarget).getDomainSubjects());
			return list;
		}

		// pTarget is a generic item holding its root items
		if (pTarget instanceof GenericTreeItem) {
			// A static set never reports later changes to the generic item's root items.
			return Observables.staticObservableSet(((GenericTreeItem) pTarget).getRootItems());
		}

		return null;
	}

	/**
	 * Check the condition to stop the drill down
	 */
	protected boolean shouldStopDrillDown(Object pTarget, Object pTargetParent) {
		// Only a DomainRefTreeItem parent can stop the descent, and its navigation node decides;
		// any other parent, including null, lets it continue.
		if (pTargetParent instanceof DomainRefTreeItem) {
			DomainRefTreeItem parentAsRefNode = (DomainRefTreeItem) pTargetParent;
			return parentAsRefNode.getUINavNodeDef().isStopDrillDown();
		}

		return false;
	}

	public ITreeContentProvider getContentProvider() {
		return mContentProvider;
	}

	public void dispose() {
		mViewerComparator.dispose();
	}

	/**
	 * Collects the element and its ancestors from the bottom up, then reverses them so the path
	 * starts at the root. For subject C under reference node R of an owner B that has no parent,
	 * the segments are [C, R, B] and the path is [B, R, C].
	 */
	public TreePath getTreePath(Object pToSelect) {
		List<Object> segments = new ArrayList<Object>();
		segments.add(pToSelect);
		Object parent = getParentInTree(pToSelect);
		while (parent != null) {
			segments.add(parent);
			parent = getParentInTree(parent);
		}
		Collections.reverse(segments);
		return new TreePath(segments.toArray());
	}

	private Object getParentInTree(Object pElement) {
		Object parent = mContentProvider.getParent(pElement);
		if (parent != null) {
			// The root item is kept out of the path and ends the walk like a missing parent.
			if (parent instanceof DomainRootTreeItem) {
				return null;
			}
			return parent;
		}

		// We need to manually explore parents.
		// -get the referential subject in element hierarchy

		if (pElement instanceof IDomainSubject) {
			IDomainSubject currentSubject = (IDomainSubject) pElement;
			IDomainSubject parentSubject = currentSubject.getOwner();

			if (parentSubject == null) {
				return null;
			}
			// The first navigation node of the owner whose visible children type accepts the
			// element's class decides the parent: a new reference node for that owner and node if
			// its label node is visible, otherwise the owner itself.
			Collection<UINavNodeDef> navNodes = mUIMetaModel.getNavNodeDefs(parentSubject.getClass());
			if (navNodes != null) {
				for (UINavNodeDef navNode : navNodes) {

					if (navNode.isChildVisible()
							&& navNode.getChildrenSuperClass().isAssignableFrom(currentSubject.getClass())) {
						if (navNode.isLabelNodeVisible()) {
							return new DomainRefTreeItem(parentSubject, navNode);
						} else {
							return parentSubject;
						}
					}
				}
			}
		}

		// The parent of a reference node is the subject it was built for.
		if (pElement instanceof DomainRefTreeItem) {
			return ((DomainRefTreeItem) pElement).getParentDomainSubject();
		}

		return null;
	}
}
