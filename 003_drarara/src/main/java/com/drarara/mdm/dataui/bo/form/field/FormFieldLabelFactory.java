/*
 * Creates the label control for a form field that already exists.
 */
package com.drarara.mdm.dataui.bo.form.field;

public interface FormFieldLabelFactory {

    public FormFieldLabel createFormFieldLabel(FormField relatedFormField);
}
