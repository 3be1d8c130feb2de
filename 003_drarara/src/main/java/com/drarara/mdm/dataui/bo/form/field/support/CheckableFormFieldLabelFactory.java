package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabel;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;

/**
 * <p>
 * {@code FormFieldLabelFactory} implementation using {@code CheckableFormFieldLabel}, with checkbox shown next to the
 * label.
 * </p>
 */
public class CheckableFormFieldLabelFactory implements FormFieldLabelFactory {

    /**
     * A new label is created for each field, so each label has its own checkbox and handler.
     */
    @Override
    public FormFieldLabel createFormFieldLabel(final FormField formField) {
        return new CheckableFormFieldLabel(formField);
    }

}
