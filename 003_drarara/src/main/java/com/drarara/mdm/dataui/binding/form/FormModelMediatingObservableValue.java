/*
 * Tracks whether a value edited through this wrapper differs from an original value, and tells
 * bean listeners through the dirty property when that changes. Values written through setValue
 * count as edits. A change coming from the wrapped value itself becomes the new original, so it
 * never makes the value dirty. clearDirty accepts the current value as clean, and revert writes
 * the original back.
 */
package com.drarara.mdm.dataui.binding.form;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.binding.value.DirtyTrackingObservableValue;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.core.databinding.observable.value.DecoratingObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;

public class FormModelMediatingObservableValue extends DecoratingObservableValue
		implements DirtyTrackingObservableValue {
	
	/**
	 * Separate bean-style support that carries the dirty events, apart from the observable's own
	 * value listeners.
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Starts false, which matches isDirty right after construction, since the value then equals
	 * originalValue.
	 */
	private boolean oldDirty;
	private Object originalValue;
	/**
	 * True only inside setValue, which is how handleValueChange tells edits from outside changes;
	 * the finally resets it even when the set throws.
	 */
	private boolean settingValue;

	/**
	 * @param decorated
	 *            the cascading mediated value from another observed value.
	 */
	public FormModelMediatingObservableValue(IObservableValue decorated) {
		this(decorated, false);
	}

	/**
	 * @param decorated
	 *            the cascading mediated value from another observed value.
	 * @param disposeDecoratedOnDispose
	 *            a flag indicating if the decorated value must be
	 *            disposed for real when disposing the mediated value.
	 */
	public FormModelMediatingObservableValue(IObservableValue decorated, boolean disposeDecoratedOnDispose) {
		super(decorated, disposeDecoratedOnDispose);
		originalValue = decorated.getValue();
		
		// Registers an empty listener so that value changes are forwarded from the decorated value
		addValueChangeListener(new IValueChangeListener() {
			
			@Override
			public void handleValueChange(ValueChangeEvent event) {
			}
		});

	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	protected void updateDirtyState() {
		boolean dirty = isDirty();
		// Example: with original "a", setValue("b") fires dirty from false to true and
		// setValue("a") fires it back. An outside change to "c" makes "c" the original, so the
		// value reads as clean.
		if (oldDirty != dirty) {
			oldDirty = dirty;
			propertyChangeSupport.firePropertyChange(FormModel.DIRTY_PROPERTY, !dirty, dirty);
		}
	}
	
	@Override
	public boolean isDirty() {
		// The comparison is null-safe, so null against null counts as clean.
		return !ObjectUtils.nullSafeEquals(getValue(), originalValue);
	}

	@Override
	protected void handleValueChange(ValueChangeEvent event) {
		if (!settingValue) {
			originalValue = getValue();
		}
		super.handleValueChange(event);
		updateDirtyState();
	}

	@Override
	public void clearDirty() {
		if (isDirty()) {
			originalValue = getValue();
			updateDirtyState();
		}	
	}

	@Override
	public void revert() {
		if (isDirty()) {
			// Goes through setValue, so the original is kept and the resulting change event clears
			// the dirty state.
			setValue(originalValue);
		}
	}

	@Override
	public void setValue(Object value) {
		try {
			settingValue = true;
			super.setValue(value);
		} finally {
			settingValue = false;
		}
	}


}
