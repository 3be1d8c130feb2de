package com.drarara.ui.commons.util.databinding;

import com.drarara.commons.util.lang.ObjectUtils;

import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.ValueDiff;

/**
 * Helper class that makes it possible to change the observable value at
 * runtime, without changing the databinding.
 */
public class DelegatingObservableValue extends AbstractObservableValue {
	/**
	 * May be null after construction with a null delegate. The getters then throw, while dispose
	 * tolerates it.
	 */
	private IObservableValue mDelegateValue;
	// Listener attached to the delegate.
	private IValueChangeListener mPropagateChangesListener = new IValueChangeListener() {
		// Re-fires the delegate's diff as this observable's own change, so bindings on this
		// wrapper see delegate updates.
		public void handleValueChange(ValueChangeEvent pEvent) {
			fireValueChange(pEvent.diff);
		}
	};

	public DelegatingObservableValue(IObservableValue pDelegateValue) {
		setDelegateObservable(pDelegateValue);
	}

	@Override
	public Object getValueType() {
		return mDelegateValue.getValueType();
	}

	@Override
	protected Object doGetValue() {
		return mDelegateValue.getValue();
	}

	@Override
	protected void doSetValue(Object pValue) {
		mDelegateValue.setValue(pValue);
	}

	public synchronized void dispose() {
		// Detaches from the delegate so that a disposed wrapper no longer receives or fires its
		// change events.
		super.dispose();
		if (mDelegateValue != null) {
			mDelegateValue.removeValueChangeListener(mPropagateChangesListener);
		}
	}

	/**
	 * Changes the underlying delegate observable.
	 * 
	 * @param pDelegateValue
	 *            the new observable value to bind, pass a null value to "reset"
	 *            this observable.
	 */
	private void setDelegateObservable(IObservableValue pDelegateValue) {
		// Compute the old value
		final Object oldValue = mDelegateValue != null ? mDelegateValue
				.getValue() : null;
		if (mDelegateValue != null) {
			mDelegateValue.removeValueChangeListener(mPropagateChangesListener);
		}
		// Compute the new value
		final Object newValue = pDelegateValue != null ? pDelegateValue
				.getValue() : null;
		if (pDelegateValue != null) {
			pDelegateValue.addValueChangeListener(mPropagateChangesListener);
		}
		mDelegateValue = pDelegateValue;
		// If value changed, notify
		if (!ObjectUtils.nullSafeEquals(oldValue, newValue)) {
			fireValueChange(new ValueDiff() {
				public Object getOldValue() {
					return oldValue;
				}

				public Object getNewValue() {
					return newValue;
				}
			});
		}
	}
}
