/*
 * Exposes one nested property of a domain subject as an observable value. Each read and write goes
 * straight through InvocationUtils to the subject. A listener registered with the event manager at
 * construction turns property change events into value change notifications inside the realm. It
 * stays registered until dispose is called.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.util.invocation.InvocationUtils;

import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.ValueDiff;

/**
 * Implementation of IObservableValue for JFACE Databinding
 *
 * @param <S> the class of the observed domain subject
 */
public class DomainObservableValue<S extends IDomainSubject> extends AbstractObservableValue {
	protected boolean mListening = true;
	private INestedPropertyEventManager mEventMgr;
	private IDomainSubject mDomainSubject;
	private String mPropertyName;
	private Class<?> mValueType;

	/**
	 * Carries the old and new values exactly as the change event reported them, with no check that
	 * they differ.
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

	private final class ObservablePojoListener implements IPojoNestedPropertyListener {
		@Override
		public void propertyChanged(final NestedPropChangedEvent pChangeEvent) {
			// Events may arrive on any thread; exec runs the notification inside the realm, at
			// once if the realm is current and later otherwise.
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
			return getClass().getSimpleName();
		}
	}

	private ObservablePojoListener mListener;

	/**
	 * Constructor
	 * @param pEventMgr The nested property event listener used to detect changes to the observed value
	 * @param pDomainSubject The domain subject that owns the observed property
	 * @param beanPropertyName The name of the observed property
	 * @param pValueType The type of the observed property
	 */
	public DomainObservableValue(INestedPropertyEventManager pEventMgr, S pDomainSubject,
			String beanPropertyName, Class<?> pValueType) {
		mEventMgr = pEventMgr;
		mDomainSubject = pDomainSubject;
		this.mPropertyName = beanPropertyName;
		this.mValueType = pValueType;
		mListener = new ObservablePojoListener();
		mEventMgr.registerNestedPropertyListener(mListener, mDomainSubject, beanPropertyName);
	}

	@Override
	protected Object doGetValue() {
		// Nothing is cached, so each read sees the subject's current property value.
		return InvocationUtils.getNestedProperty(mDomainSubject, mPropertyName);
	}

	@Override
	protected void doSetValue(Object pValue) {
		InvocationUtils.setNestedProperty(mDomainSubject, mPropertyName, pValue);
	}

	@Override
	public Object getValueType() {
		return mValueType;
	}

	private boolean mDisposed = false;

	@Override
	public synchronized void dispose() {
		// The flag makes a second dispose call do nothing, so the listener is unregistered only
		// once; synchronized keeps two concurrent calls from both passing the check.
		if (!mDisposed) {
			mDisposed = true;
			super.dispose();
			if (mListener != null) {
				mEventMgr.unregisterNestedPropertyListener(mListener, mDomainSubject, mPropertyName);
			}
		}
	}

	public IDomainSubject getObservedDomainSubject() {
		return mDomainSubject;
	}

	public String getPropertyName() {
		return mPropertyName;
	}
}
