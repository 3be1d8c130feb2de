/*
 * Keeps, for each domain subject shown in a structured viewer, the observable values that
 * DomainObservableSortViewerHelper creates on the sort properties, so that they can be released
 * later. registerSort hands the whole collection to the helper and then listens to it. Each set
 * change after that sends added subjects to the same helper and disposes the observables of
 * removed subjects. The map passed to the helper on every call is the record of what must be
 * disposed, and dispose releases every entry in it.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.databinding.DomainObservableSortViewerHelper;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Implements the sort of a viewer where a column of the viewer depends on
 * properties, and the viewer is refreshed when these properties change.
 *
 */
public class UIViewerSortSupport implements IStructuredViewerSortSupport {

	/**
	 * Shared with the helper on each observe call. Entries are dropped here when their subject is
	 * removed from the collection, and all entries are dropped on dispose.
	 */
	private Map<IDomainSubject, Collection<DomainObservableValue>> sortValueObservableMap;

	private IDomainSubject parentSubject;

	private StructuredViewer viewer;

	private Set<String> properties;

	private INestedPropertyEventManager eventMgr;

	public UIViewerSortSupport(StructuredViewer viewer, Set<String> properties,
			INestedPropertyEventManager eventMgr) {
		// No parent subject is passed to the helper in this case.
		this(null, viewer, properties, eventMgr);
	}

	public UIViewerSortSupport(IDomainSubject parentSubject,
			StructuredViewer viewer, Set<String> properties,
			INestedPropertyEventManager eventMgr) {

		this.sortValueObservableMap = new HashMap<IDomainSubject, Collection<DomainObservableValue>>();
		this.parentSubject = parentSubject;
		this.viewer = viewer;
		this.properties = properties;
		this.eventMgr = eventMgr;
	}

	@Override
	public void handleSetChange(SetChangeEvent event) {
		if (event.diff.getAdditions() != null) {
			DomainObservableSortViewerHelper.observeSort(this.parentSubject,
					event.diff.getAdditions(), properties, eventMgr, viewer,
					this.sortValueObservableMap);
		}
		if (event.diff.getRemovals() != null) {
			for (Object obj : event.diff.getRemovals()) {
				// Removed elements are cast, so anything that is not an IDomainSubject throws
				// ClassCastException.
				IDomainSubject subj = (IDomainSubject) obj;
				Collection<DomainObservableValue> obsColl = this.sortValueObservableMap
						.remove(subj);
				// A subject with no entry in the map has nothing to release, so it is skipped.
				if (obsColl != null) {
					for (DomainObservableValue domainObservableValue : obsColl) {
						domainObservableValue.dispose();
					}
				}
			}
		}
	}

	@Override
	public void registerSort(DomainObservableCollection pCollection) {
		DomainObservableSortViewerHelper.observeSort(this.parentSubject,
				pCollection, properties, eventMgr, viewer,
				this.sortValueObservableMap);
		// The listener is added after the first observe call. Subjects already present are handled
		// once by that call, and only later changes reach handleSetChange.
		pCollection.addSetChangeListener(this);
	}

	@Override
	public void dispose() {
		if (this.sortValueObservableMap != null) {
			for (Collection<DomainObservableValue> obsColl : this.sortValueObservableMap
					.values()) {
				for (DomainObservableValue domainObservableValue : obsColl) {
					domainObservableValue.dispose();
				}
			}
			// Clearing the map means a second dispose call finds nothing to dispose again.
			this.sortValueObservableMap.clear();
		}
	}

}
