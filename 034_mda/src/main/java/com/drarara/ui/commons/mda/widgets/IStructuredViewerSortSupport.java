package com.drarara.ui.commons.mda.widgets;

import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;

import org.eclipse.core.databinding.observable.set.ISetChangeListener;

/**
 * This interface allows to register a Set observable collection to sort. When the observable changes, the sorting is applied
 * automatically.
 *
 */
public interface IStructuredViewerSortSupport extends ISetChangeListener {

	/**
	 * Register the sort support on an observableCollection of objects.
	 * 
	 * @param pObservable
	 *            the observable collection of objects that need to be sorted.
	 */
	void registerSort(DomainObservableCollection pObservable);

	/**
	 * Dispose sort support.
	 */
	void dispose();

}
