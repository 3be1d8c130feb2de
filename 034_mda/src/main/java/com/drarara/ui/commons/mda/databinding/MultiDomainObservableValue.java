/*
 * Presents one nested property shared by a set of domain subjects as a single observable value for
 * Eclipse data binding. Reading collects the property from every subject and returns it only when
 * all subjects agree; otherwise it returns the MULTI_VALUES marker. Writing pushes one value into
 * every subject. The constructor registers one listener per subject with the nested property event
 * manager, and each change event becomes a value-change event fired on this observable's realm.
 * dispose unregisters those same listeners once, so the observable keeps listening to the subjects
 * until it is disposed.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.ValueDiff;

public class MultiDomainObservableValue extends AbstractObservableValue {

	/**
	 * Marker compared by identity, returned by doGetValue when subjects hold differing values and
	 * also when the subject set is empty, because then no value is collected.
	 */
	public static final Object MULTI_VALUES = new Object();

	/**
	 * Carries the old and new values exactly as reported by one change event, so they belong to
	 * the single subject that changed, not to the aggregated value.
	 */
	private final class PropValueDiff extends ValueDiff {

		Object mOldVal;
		Object mNewVal;

		private PropValueDiff(Object pOldVal, Object pNewVal) {
			mOldVal = pOldVal;
			mNewVal = pNewVal;
		}

		@Override
		public Object getNewValue() {
			return mNewVal;
		}

		@Override
		public Object getOldValue() {
			return mOldVal;
		}

	}

	@Override
	public Object getValueType() {
		return mValueType;
	}

	private final class ObservablePojoListener implements IPojoNestedPropertyListener {

		@Override
		public void propertyChanged(final NestedPropChangedEvent pChangeEvent) {
			// Change events may arrive on any thread; exec runs the firing inside the realm, which
			// the observable's fire methods require.
			getRealm().exec(new Runnable() {

				@Override
				public void run() {

					fireValueChange(new PropValueDiff(pChangeEvent.getObservedPropertyOldValue(),
							pChangeEvent.getObservedPropertyNewValue()));
				}
			});

		}

		@Override
		public String toString() {
			return this.getClass().getSimpleName();
		}
	}

	protected boolean mListening = true;
	private INestedPropertyEventManager mEventMgr;
	private final Set<IDomainSubject> domainSubjects;
	private String mPropertyName;
	private Class<?> mValueType;
	private ObservablePojoListener mListener;
	private boolean mDisposed = false;

	public MultiDomainObservableValue(INestedPropertyEventManager pEventMgr,
			Set<? extends IDomainSubject> domainSubjects, String beanPropertyName, Class<?> pValueType) {
		mEventMgr = pEventMgr;
		// Kept as a copy, so later changes to the caller's set do not alter which subjects are
		// read, written or unregistered.
		this.domainSubjects = new HashSet<>(domainSubjects);
		mPropertyName = beanPropertyName;
		mValueType = pValueType;
		mListener = new ObservablePojoListener();
		for (IDomainSubject iDomainSubject : domainSubjects) {
			mEventMgr.registerNestedPropertyListener(mListener, iDomainSubject, mPropertyName);
		}
	}

	@Override
	protected Object doGetValue() {
		// The set collapses equal values, so two subjects holding "a" and "a" give one entry and
		// return "a", while "a" and "b" give two entries and return MULTI_VALUES; null counts as a
		// value like any other.
		Set<Object> values = new HashSet<>();
		for (IDomainSubject iDomainSubject : domainSubjects) {
			values.add(InvocationUtils.getNestedProperty(iDomainSubject, mPropertyName));
		}

		if (values.size() == 1) {
			return values.iterator().next();
		} else {
			return MULTI_VALUES;
		}
	}

	@Override
	protected void doSetValue(Object pValue) {
		// The same value goes to every subject in set order; if one write throws, subjects already
		// written keep the new value.
		for (IDomainSubject iDomainSubject : domainSubjects) {

			InvocationUtils.setNestedProperty(iDomainSubject, mPropertyName, pValue);
		}

	}

	@Override
	public synchronized void dispose() {
		// The flag makes repeated dispose calls do nothing, so listeners are unregistered only
		// once; synchronized keeps two threads from both passing the check.
		if (!mDisposed) {
			mDisposed = true;

			super.dispose();

			if (mListener != null) {
				for (IDomainSubject iDomainSubject : domainSubjects) {
					mEventMgr.unregisterNestedPropertyListener(mListener, iDomainSubject, mPropertyName);
				}
			}

		}
	}

	public String getPropertyName() {
		return mPropertyName;
	}

}
