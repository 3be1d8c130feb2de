package com.drarara.mdm.dataui.bo.form.field;

/**
 * This class is the interface for form fields focus listeners.
 */
public interface FormFieldFocusListener {

    /**
     * This method is called when the field gained focus.
     */
    void focusGained(FormField field);

    /**
     * This method is called when the field lost focus.
     */
    void focusLost(FormField field);

}
