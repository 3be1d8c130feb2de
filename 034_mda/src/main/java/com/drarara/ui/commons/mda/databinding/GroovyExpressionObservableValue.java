/*
 * Computes its value by evaluating a Groovy expression against one domain subject, bound in the
 * script as "it". The constructor registers a listener with the nested-property event manager for
 * each involved property. When any of them changes, the value is recomputed and a change event is
 * fired through the realm, with the previously computed value as the old value. dispose
 * unregisters those listeners once.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.util.groovy.GroovyScriptService;

import groovy.lang.Binding;

import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroovyExpressionObservableValue extends AbstractObservableValue {

	private static final Logger logger = LoggerFactory
			.getLogger(GroovyExpressionObservableValue.class);

	private static final String GROOVY_BINDING_VAR_THIS = "it";

	private final Class<?> mCalculatedValueType;
	/**
	 * The most recent computed value; it is the old value of the next change event and the result
	 * returned when the subject no longer exists.
	 */
	private Object mLastValue;
	private final INestedPropertyEventManager mEventMgr;
	private final FireValueChangedListener mListener;
	private final IDomainSubject mObservedObject;
	private final String[] mInvolvedProperties;
	private final String mGroovyExpression;
	private boolean mDisposed = false;
	private final Binding mGroovyBinding;

	/**
	 * The new value is computed on the thread that delivers the property event, and only the
	 * change notification runs through the realm.
	 */
	private class FireValueChangedListener implements
			IPojoNestedPropertyListener {

		@Override
		public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
			// doGetValue overwrites mLastValue, so the old value must be captured first.
			final Object oldValue = mLastValue;
			final Object newValue = doGetValue();
			// Jump to UI thread
			getRealm().exec(new Runnable() {
				@Override
				public void run() {
					fireValueChange(new ValueDiff() {
						@Override
						public Object getNewValue() {
							return newValue;
						}

						@Override
						public Object getOldValue() {
							return oldValue;
						}
					});
				}
			});
		}
	}

	public GroovyExpressionObservableValue(
			INestedPropertyEventManager pEventMgr,
			IDomainSubject pObservedObject, String[] pInvolvedProperties,
			Class<?> pCalculatedValueType, String pGroovyExpression) {
		mCalculatedValueType = pCalculatedValueType;
		mEventMgr = pEventMgr;
		mListener = new FireValueChangedListener();
		mObservedObject = pObservedObject;
		mInvolvedProperties = pInvolvedProperties;
		mGroovyExpression = pGroovyExpression;
		mGroovyBinding = new Binding();
		mGroovyBinding.setVariable(GROOVY_BINDING_VAR_THIS, mObservedObject);

		for (String involvedProperty : mInvolvedProperties) {
			mEventMgr.registerNestedPropertyListener(mListener,
					mObservedObject, involvedProperty);
		}
	}

	@Override
	protected Object doGetValue() {
		mLastValue = doCalculateValue();
		return mLastValue;
	}

	/**
	 * When the subject has gone, the previous result is returned without evaluating. An evaluation
	 * failure is logged and rethrown as a RuntimeException that names the expression.
	 */
	private Object doCalculateValue() {
		try {
			// Fails when the observed object no longer exists
			mObservedObject.getIDValue();
		} catch (ObjMgrObjectNotFoundException e) {
			return mLastValue;
		}

		try {
			Object value = sGroovyService.evaluate(mGroovyExpression,
					mGroovyBinding);
			return value;
		} catch (Exception e) {
			logger.error(
					"Couldn't evaluate groovy expression: " + mGroovyExpression,
					e);
			throw new RuntimeException("Couldn't evaluate groovy expression: "
					+ mGroovyExpression, e);
		}
	}

	@Override
	public Object getValueType() {
		return mCalculatedValueType;
	}

	/**
	 * The mDisposed flag makes repeated calls unregister only once. The listener is removed for
	 * every involved property with the same instance it was registered with.
	 */
	@Override
	public synchronized void dispose() {
		if (!mDisposed) {
			mDisposed = true;
			super.dispose();
			if (mListener != null) {
				for (String involvedProperty : mInvolvedProperties) {
					mEventMgr.unregisterNestedPropertyListener(mListener,
							mObservedObject, involvedProperty);
				}
			}
		}
	}

	/**
	 * A single evaluation service is shared by all instances.
	 */
	private static final GroovyScriptService sGroovyService = new GroovyScriptService(
			true);

}
