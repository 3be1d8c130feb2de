/*
 * Binds a Boolean property to a check button's selection. The field's enabled state, the model's
 * read-only flag and a local read-only flag combine into one editable test. That test drives the
 * button's enabled state, because the editable observer is replaced by the enabled one. The same
 * test also blocks writes from the button to the model.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

public class CheckBoxBinding extends SWTObservableBinding {
    private boolean readOnly;

    public CheckBoxBinding(FormModel formModel, String propertyName,
            Button control) {
        super(formModel, propertyName, Boolean.class, control);
    }

    @Override
    protected ISWTObservableValue createControlValueObservableValue(
            Control control) {
        return SWTObservables.observeSelection(control);
    }


    @Override
    protected ISWTObservableValue createControlEditableObservableValue(
            Control control) {
        return SWTObservables.observeEnabled(control);
    }

    private boolean isEditable() {
        if (!super.isEnabled() || this.readOnly || super.isReadOnly()) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean isReadOnly() {
        return !isEditable();
    }

    @Override
    protected boolean isEnabled() {
        return isEditable();
    }


    /**
     * Calls both hooks so the button state follows the new flag at once; for example,
     * setReadOnly(true) disables the button even when the field is enabled.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        this.readOnlyChanged();
        this.enabledChanged();
    }
}
