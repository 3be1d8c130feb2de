/*
 * Keeps a form-model property and a widget in step in both directions, for widgets that have no
 * ready-made observable. Property changes reach propertyValueChanged through a listener registered
 * in the constructor and are pushed into the widget by the subclass's setControlValue. Widget
 * changes must be reported by the subclass through controlValueChanged, which writes the
 * observable. The two flags stop each write from echoing back the other way, and an equality check
 * skips writes when the widget and the property already hold equal values.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.widgets.Control;

/**
 * Custom Binding.
 *
 *
 */
public abstract class CustomBinding extends AbstractBinding {

	/**
	 * True only while controlValueChanged writes the observable, so the change event that write
	 * fires does not push the same value back into the widget.
	 */
	private boolean updatingPropertyValue;
	private boolean updatingControlValue;

	private class PropertyValueChangeHandler implements IValueChangeListener {

		@Override
		public void handleValueChange(final ValueChangeEvent event) {
			propertyValueChanged(event.diff.getNewValue());
		}

	}

	private final IValueChangeListener propertyValueChangeHandler = new PropertyValueChangeHandler();

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param requiredValueClass requiredValueClass
	 * @param control control
	 */
	public CustomBinding(final FormModel formModel, final String propertyName, final Class<?> requiredValueClass, final Control control) {
		super(formModel, propertyName, requiredValueClass, control);

		// Registering here means every later property change reaches the widget, and doBindControl
		// supplies the value already present.
		getObservableValue().addValueChangeListener(propertyValueChangeHandler);
	}

	protected final void propertyValueChanged(final Object newValue) {
		if (shouldUpdateControlValue()) {
			try {
				updatingControlValue = true;
				setControlValue(newValue);
			} finally {
				updatingControlValue = false;
			}
		}
	}

	/**
	 * Initial sync from property to widget; it does nothing when both values are already equal.
	 */
	@Override
	protected void doBindControl() {
		propertyValueChanged(getValue());
	}

	protected abstract void setControlValue(final Object value);

	protected abstract Object getControlValue();

	/**
	 * Subclasses call this from their widget listeners; read-only bindings never write back to the
	 * property.
	 */
	protected final void controlValueChanged(final Object newValue) {
		if (shouldUpdatePropertyValue()) {
			try {
				updatingPropertyValue = true;
				getObservableValue().setValue(newValue);
			} finally {
				updatingPropertyValue = false;
			}
		}
	}

	private boolean shouldUpdateControlValue() {
		if (updatingPropertyValue || ObjectUtils.nullSafeEquals(getControlValue(), getValue())) {
			return false;
		}
		return true;
	}

	private boolean shouldUpdatePropertyValue() {
		if (updatingControlValue || isReadOnly() || ObjectUtils.nullSafeEquals(getControlValue(), getValue())) {
			return false;
		}
		return true;
	}
}
