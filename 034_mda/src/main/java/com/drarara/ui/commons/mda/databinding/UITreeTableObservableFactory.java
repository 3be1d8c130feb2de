package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.workunit.CloseEvent;
import com.drarara.commons.mda.workunit.ICloseListener;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.widgets.IStructuredViewerSortSupport;
import com.drarara.ui.commons.mda.widgets.UIViewerSortSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.UnionSet;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * A factory that delivers
 * {@link com.drarara.ui.commons.mda.databinding.DomainObservableCollection}.
 * The elements of the collection depends on the domain subject element passed.
 * 
 *
 */
public class UITreeTableObservableFactory implements IObservableFactory {

	protected IWorkUnit mWorkUnit = null;
	private UIMetaModel mUIMetaModel = null;

	private StructuredViewer structuredViewer;
	private Set<String> properties;
	private INestedPropertyEventManager eventMgr;
	private Set<IStructuredViewerSortSupport> allSortSuport = new HashSet<IStructuredViewerSortSupport>();

	/**
	 * constructor
	 * 
	 * @param pWorkUnit
	 */
	public UITreeTableObservableFactory(IWorkUnit pWorkUnit) {
		// Without a viewer no sort support is created, so the properties and event manager stay
		// null and are never read.
		this(pWorkUnit, null, null, null);
	}

	public UITreeTableObservableFactory(IWorkUnit pWorkUnit, StructuredViewer structuredViewer,
			Set<String> properties, INestedPropertyEventManager eventMgr) {
		this.mWorkUnit = pWorkUnit;
		// The meta model is resolved once, from the work unit's realm; a work unit whose realm
		// changes later keeps the model looked up here.
		this.mUIMetaModel = MDAUIContext.instance().getUiMetaModel(this.mWorkUnit.getRealmID());

		this.structuredViewer = structuredViewer;
		this.properties = properties;
		this.eventMgr = eventMgr;

		// Every sort support created by this factory is disposed when the work unit closes, so
		// their lifetime is bound to the work unit rather than to the viewer.
		mWorkUnit.addCloseListener(new ICloseListener() {

			@Override
			public void handleClose(CloseEvent pEvent) {
				for (IStructuredViewerSortSupport iStructuredViewerSortSupport : allSortSuport) {
					iStructuredViewerSortSupport.dispose();
				}
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.databinding.observable.masterdetail.IObservableFactory#
	 * createObservable(java.lang.Object)
	 */
	@Override
	public IObservable createObservable(Object pTarget) {
		/*
		 * If the target is a DomainSubject, create a union set of all the navnodedefs
		 * corresponding to the type of the domain subject. In the end, this method can
		 * return only one kind of children: either a pure set, or a union set.
		 */
		if (pTarget instanceof IDomainSubject) {
			List<IObservableSet> listOfSet = new ArrayList<IObservableSet>();
			// Nav node definitions are looked up by the target's runtime class, not by a declared
			// type; a null result makes this method return null.
			Collection<UINavNodeDef> navNodeDefs = this.mUIMetaModel.getNavNodeDefs(pTarget.getClass());
			if (navNodeDefs != null) {
				for (UINavNodeDef uiNavNodeDef : navNodeDefs) {
					// If the nav node def is not visible, do not add any collection
					if (uiNavNodeDef.isChildVisible()) {
						DomainObservableCollection col = new DomainObservableCollection(this.mWorkUnit,
								(IDomainSubject) pTarget, uiNavNodeDef.getChildrenPropertyName(),
								uiNavNodeDef.getChildrenSuperClass());
						// Sorting is registered before the collection is returned, so the viewer
						// never sees it unsorted.
						doRegisterSort((IDomainSubject) pTarget, col);
						listOfSet.add(col);
					}
				}
				// If size == 1, we directly return the children
				if (listOfSet.size() == 1) {
					// A single visible child collection is returned as it is, without a union
					// wrapper.
					return listOfSet.get(0);

				} else if (listOfSet.size() > 1) {
					// Otherwise, we return the union of the children
					@SuppressWarnings("unchecked")
					IObservableSet sets[] = new IObservableSet[listOfSet.size()];
					// Two or more collections are merged into one union set; when no definition is
					// visible, the method falls through and returns null.
					return new UnionSet(listOfSet.toArray(sets));
				}
			}
		} else if (pTarget instanceof DomainRefTreeItem) {
			DomainRefTreeItem item = ((DomainRefTreeItem) pTarget);
			DomainObservableCollection domainObservableCollection = new DomainObservableCollection(this.mWorkUnit,
					item.getParentDomainSubject(), item.getUINavNodeDef().getChildrenPropertyName(),
					item.getUINavNodeDef().getChildrenSuperClass());
			// The collection belongs to the item's parent subject, so the sort is registered
			// against that parent rather than against the item itself.
			doRegisterSort(item.getParentDomainSubject(), domainObservableCollection);
			return domainObservableCollection;

		}
		return null;
	}

	protected void doRegisterSort(IDomainSubject parent, DomainObservableCollection col) {
		if (this.structuredViewer != null) {
			IStructuredViewerSortSupport sortSupport = new UIViewerSortSupport(parent, this.structuredViewer,
					this.properties, this.eventMgr);
			sortSupport.registerSort(col);
			// Supports are kept only so that they can be disposed on close; the set grows with
			// each observable created until then.
			allSortSuport.add(sortSupport);
		}
	}

}
