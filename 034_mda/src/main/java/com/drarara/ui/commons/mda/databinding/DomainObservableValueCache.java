package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;

/**
 * 
 * The cache of {@link DomainObservableValue} for a given data set.
 * <p>
 * Used as a first level cache to avoid the creation of to many observable values.
 * 
 */
public class DomainObservableValueCache {
	private Map<IDomainSubject, Map<String, IObservableValue>> mObservedVals;
	private INestedPropertyEventManager mEventMgr;
	private IValueChangeListener mDefaultValueChangeListener;

	/**
	 * 
	 * @param pEventMgr The nested property change manager (used within each observed values).
	 * @param pDefaultValueChangeListener An optional default value change listener that will be added by default on each observed val.
	 */
	public DomainObservableValueCache(INestedPropertyEventManager pEventMgr,
			IValueChangeListener pDefaultValueChangeListener) {
		mObservedVals = new HashMap<IDomainSubject, Map<String, IObservableValue>>();
		mEventMgr = pEventMgr;
		mDefaultValueChangeListener = pDefaultValueChangeListener;
	}

	/**
	 * Obtain an {@link IObservableValue} for the given domain subject and property name.
	 */
	public IObservableValue observeValue(IDomainSubject pDomainSubject, String pBeanPropName, Class<?> pPropType) {
		// The cache is keyed by subject and then by property name, so each subject and property
		// pair shares one observable value.
		Map<String, IObservableValue> observedRow = mObservedVals.get(pDomainSubject);
		if (observedRow == null) {
			observedRow = new HashMap<String, IObservableValue>();
			mObservedVals.put(pDomainSubject, observedRow);
		}
		IObservableValue observedVal = observedRow.get(pBeanPropName);
		if (observedVal == null) {
			Class<?> propType = pPropType;
			// A null type is replaced by the type read from the subject's property.
			if (propType == null) {
				// TODO detect type from observedObject ?
				propType = InvocationUtils.getPropertyType(pDomainSubject, pBeanPropName);
			}
			observedVal = new DomainObservableValue(mEventMgr, pDomainSubject, pBeanPropName, propType);
			if (mDefaultValueChangeListener != null) {
				observedVal.addValueChangeListener(mDefaultValueChangeListener);
			}
			// Because the type is used only on first creation, a later call with a different type
			// still gets the cached observable.
			observedRow.put(pBeanPropName, observedVal);
		}
		return observedVal;
	}

	/**
	 * Disposes the cache, all its associated observable values and remove optional listeners.
	 */
	public void dispose() {
		// The maps are not cleared after the observables are disposed, so the cache must not be
		// used after dispose.
		for (Map.Entry<IDomainSubject, Map<String, IObservableValue>> entry : mObservedVals.entrySet()) {
			Map<String, IObservableValue> observedRow = entry.getValue();
			for (IObservableValue observable : observedRow.values()) {
				if (mDefaultValueChangeListener != null) {
					observable.removeValueChangeListener(mDefaultValueChangeListener);
				}
				observable.dispose();
			}
		}
	}

}
