/*
 * Abstract form binding that shows either a read-only or an editable control, depending on the
 * binding's read-only state, and forwards each new property value to subclasses. readOnlyChanged
 * hides one control, excludes it from the GridData layout and relays out the editable control's
 * parent. doBindControl registers a value change listener on the observable value, and dispose
 * removes it before the superclass disposes.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 
 * Abstract Binding that switches between a readonly and an editable UI control based on the binding readonly state. Subclasses are notified of property value changes.
 * 
 */
public abstract class SwitchControlBinding extends AbstractBinding {
	private Control editableControl;
	private Control readOnlyControl;
	private Composite controlComposite;
	/**
	 * Created once in the constructor so that dispose removes the same listener instance that
	 * doBindControl added.
	 */
	private final IValueChangeListener propertyValueChangeHandler;

	private class PropertyValueChangeHandler implements IValueChangeListener{
		@Override
		public void handleValueChange(ValueChangeEvent event) {
			propertyValueChanged(event.diff.getNewValue());
		}
	}

	protected SwitchControlBinding(FormModel formModel, String propertyName, Class<?> requiredValueClass, Control readOnlyControl, Control editableControl) {
		// The editable control's parent is passed to the superclass and also kept as the composite
		// to relayout.
		super(formModel, propertyName, requiredValueClass, editableControl.getParent());
		this.editableControl = editableControl;
		this.readOnlyControl = readOnlyControl;
		this.controlComposite = editableControl.getParent();
		propertyValueChangeHandler = new PropertyValueChangeHandler();
	}

	@Override
	protected void readOnlyChanged() {
		boolean readOnly = isReadOnly();
		// update controls visibility
		readOnlyControl.setVisible(readOnly);
		// Both controls must carry GridData layout data, or this cast fails. Setting exclude along
		// with visibility keeps the hidden control from taking space: with readOnly true, the
		// read-only control is visible with exclude false, and the editable one is hidden with
		// exclude true.
		GridData layoutData = (GridData) readOnlyControl.getLayoutData();
		layoutData.exclude = !readOnly;

		editableControl.setVisible(!readOnly);
		layoutData = (GridData) editableControl.getLayoutData();
		layoutData.exclude = readOnly;

		// Relayout so the new exclude flags take effect.
		controlComposite.layout();
	}

	@Override
	protected void doBindControl() {
		getObservableValue().addValueChangeListener(propertyValueChangeHandler);
	}

	/**
	 * Receives the diff's new value on each change of the observed property.
	 */
	protected abstract void propertyValueChanged(Object newValue);

	@Override
	public void dispose() {
		getObservableValue().removeValueChangeListener(propertyValueChangeHandler);
		super.dispose();
	}

}
