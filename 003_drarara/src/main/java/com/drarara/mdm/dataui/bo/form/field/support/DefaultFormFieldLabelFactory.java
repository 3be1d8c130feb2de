/*
 * Creates a new DefaultFormFieldLabel for every requested form field and keeps no state, so labels
 * are never shared.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabel;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;

public class DefaultFormFieldLabelFactory implements FormFieldLabelFactory {
	@Override
	public FormFieldLabel createFormFieldLabel(FormField formField) {
		return new DefaultFormFieldLabel(formField);
	}
}
