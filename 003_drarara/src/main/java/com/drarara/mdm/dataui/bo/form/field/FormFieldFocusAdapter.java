package com.drarara.mdm.dataui.bo.form.field;

import java.io.Serializable;

/**
 * Convenience adapter with empty implementations of the FormField focus listener methods.
 */
public class FormFieldFocusAdapter implements FormFieldFocusListener, Serializable {

    /**
     * {@inheritDoc}
     *
     * @see com.drarara.mdm.dataui.bo.form.field.FormFieldFocusListener#focusGained(com.drarara.mdm.dataui.bo.form.field.FormField)
     */
    @Override
    public void focusGained(FormField field) {
        // Default implementation is empty.
    }

    /**
     * {@inheritDoc}
     *
     * @see com.drarara.mdm.dataui.bo.form.field.FormFieldFocusListener#focusLost(com.drarara.mdm.dataui.bo.form.field.FormField)
     */
    @Override
    public void focusLost(FormField field) {
        // Default implementation is empty.
    }

}
