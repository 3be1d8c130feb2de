/*
 * Base for bindings that keep a model property and a control in sync through an observable of the
 * control's value, plus optional observables for its enabled and editable state. doBindControl
 * copies the model value into the control and then listens on both sides. Each change is forwarded
 * to the other side unless the two values are already equal or the change is the echo of a write
 * in progress. Read-only blocks control-to-model updates, and dispose releases the observables.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractObservableBinding extends AbstractBinding {

    private class PropertyValueChangeHandler implements IValueChangeListener {
        public void handleValueChange(ValueChangeEvent event) {
            propertyValueChanged(event.diff.getNewValue());
        }
    }

    private class ControlValueChangeHandler implements IValueChangeListener {
        public void handleValueChange(ValueChangeEvent event) {
            controlValueChanged(event.diff.getNewValue());
        }
    }

    /**
     * Created by the subclass factory method during construction, before doBindControl runs;
     * dispose always disposes it.
     */
    private final IObservableValue controlValueObservableValue;
    private final ISWTObservableValue controlEnabledObservableValue;
    private final ISWTObservableValue controlEditableObservableValue;
    private final IValueChangeListener propertyValueChangeHandler;
    private final IValueChangeListener controlValueChangeHandler;

    /**
     * Reentrancy guards: while one side is being written, the change event it fires is not sent
     * back to the side that started it.
     */
    private boolean updatingControlValue;
    private boolean updatingPropertyValue;

    protected AbstractObservableBinding(FormModel formModel,
            String propertyName, Class<?> requiredClass, Control control) {
        super(formModel, propertyName, requiredClass, control);
        this.controlValueObservableValue = createControlValueObservableValue(
                control);
        this.controlEnabledObservableValue = createControlEnabledObservableValue(
                control);
        this.controlEditableObservableValue = createControlEditableObservableValue(
                control);
        this.propertyValueChangeHandler = new PropertyValueChangeHandler();
        this.controlValueChangeHandler = new ControlValueChangeHandler();
    }

    /**
     * Model to control: the flag is reset in finally, so an exception from setValue does not leave
     * later updates blocked.
     */
    protected void propertyValueChanged(Object newValue) {
        if (shouldUpdateControlValue()) {
            try {
                updatingControlValue = true;
                controlValueObservableValue.setValue(newValue);
            } finally {
                updatingControlValue = false;
            }
        }
    }

    /**
     * Control to model: the same pattern, writing through the form model's observable for this
     * property.
     */
    protected void controlValueChanged(Object newValue) {
        if (shouldUpdatePropertyValue()) {
            try {
                updatingPropertyValue = true;
                this.getObservableValue().setValue(newValue);
            } finally {
                updatingPropertyValue = false;
            }
        }
    }

    @Override
    public void dispose() {
        this.getObservableValue()
                .removeValueChangeListener(propertyValueChangeHandler);

        this.controlValueObservableValue.dispose();
        if (this.controlEditableObservableValue != null) {
            this.controlEditableObservableValue.dispose();
        }
        if (this.controlEnabledObservableValue != null) {
            this.controlEnabledObservableValue.dispose();
        }

        super.dispose();
    }

    /**
     * Refuses while a model-to-control write is in progress, while the field is read-only, and
     * when control and model already hold equal values.
     */
    private boolean shouldUpdatePropertyValue() {
        if (updatingControlValue || isReadOnly()) {
            return false;
        }
        if (ObjectUtils.nullSafeEquals(
                this.controlValueObservableValue.getValue(), getValue())) {
            return false;
        }
        return true;
    }

    /**
     * Read-only does not stop model-to-control updates; only an in-progress control-to-model write
     * or equal values do.
     */
    private boolean shouldUpdateControlValue() {
        if (updatingPropertyValue) {
            return false;
        }
        if (ObjectUtils.nullSafeEquals(
                this.controlValueObservableValue.getValue(), getValue())) {
            return false;
        }
        return true;
    }

    @Override
    protected void doBindControl() {
        // Order matters: the control takes the model value before any listener is attached, so
        // this first write does not flow back into the model.
        controlValueObservableValue.setValue(getValue());
        this.getObservableValue()
                .addValueChangeListener(propertyValueChangeHandler);
        controlValueObservableValue.addValueChangeListener(controlValueChangeHandler);
    }

    protected abstract IObservableValue createControlValueObservableValue(
            Control control);

    /**
     * Default editable and enabled observers; a subclass may return null, which readOnlyChanged,
     * enabledChanged and dispose all skip.
     */
    protected ISWTObservableValue createControlEditableObservableValue(
            Control control) {
        return SWTObservables.observeEditable(control);
    }

    protected ISWTObservableValue createControlEnabledObservableValue(
            Control control) {
        return SWTObservables.observeEnabled(control);
    }

    /**
     * Editable is the inverse of read-only; for example, readOnly true sets editable false.
     */
    @Override
    protected void readOnlyChanged() {
        if (this.controlEditableObservableValue != null) {
            this.controlEditableObservableValue.setValue(!isReadOnly());
        }
    }

    @Override
    protected void enabledChanged() {
        if (this.controlEnabledObservableValue != null) {
            this.controlEnabledObservableValue.setValue(isEnabled());
        }
    }
}
