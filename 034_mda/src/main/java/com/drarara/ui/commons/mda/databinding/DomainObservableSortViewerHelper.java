/*
 * Keeps a structured viewer in step with changes to sort properties of domain subjects. For each
 * subject not yet in the caller's map, it creates one DomainObservableValue per sort property and
 * stores them in the map. A listener on each one updates or refreshes the viewer when that value
 * changes.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Utility class that handle the sorting of elements inside a viewer through Observable.
 *
 */
public abstract class DomainObservableSortViewerHelper {

	public static void observeSort(final IDomainSubject parent,
			final Set<IDomainSubject> pSet,
			final Set<String> pSortProps,
			INestedPropertyEventManager pEventMgr,
			final StructuredViewer pViewer,
			Map<IDomainSubject, Collection<DomainObservableValue>> pObservableMap) {

		// observe changes of all sort property values.
		for (final IDomainSubject subj : pSet) {
			// The map is also the record of subjects already observed, so a later call with an
			// overlapping set adds no second observables or listeners for the same subject.
			if (!pObservableMap.containsKey(subj)) {
				List<DomainObservableValue> sortValueObservables = new ArrayList<DomainObservableValue>();
				for (final String sortProp : pSortProps) {
					final Class<?> propType = InvocationUtils.getPropertyType(subj, sortProp);
					DomainObservableValue sortValueObservable = new DomainObservableValue(pEventMgr, subj, sortProp, propType);
					sortValueObservable.addValueChangeListener(new IValueChangeListener() {
						@Override
						public void handleValueChange(ValueChangeEvent pEvent) {
							// With no parent, only the changed element is updated for that
							// property, so the viewer re-sorts only if its comparator declares it
							// a sorter property; with a parent, the whole viewer is refreshed.
							if (parent == null) {
								pViewer.update(subj, new String[] { sortProp });
							} else {
								pViewer.refresh();
							}
						}
					});
					sortValueObservables.add(sortValueObservable);
				}
				pObservableMap.put(subj, sortValueObservables);
			}
		}
	}
}
