/*
 * Builds one form field for an attribute descriptor, using the given binding factory.
 */
package com.drarara.mdm.dataui.bo.form.field;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

public interface FormFieldFactory {

    FormField createFormField(AttributeDescriptor attribute, BindingFactory bindingFactory);

}
