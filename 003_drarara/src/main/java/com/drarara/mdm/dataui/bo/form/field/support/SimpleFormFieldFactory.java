/*
 * Form field factory whose only override builds reference pickers as ReferenceFormField created
 * without a browser model or data manager, so those links show the value but clicking them does
 * nothing.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.Map;

public class SimpleFormFieldFactory extends BaseFormFieldFactory {

    @Override
    protected FormField createReferencePicker(final AttributeDescriptor attributeDescriptor,
            final BindingFactory bindingFactory,
            final Map<String, String> displayProperties) {
        return new ReferenceFormField((ReferenceAttributeDescriptor) attributeDescriptor, bindingFactory, displayProperties);
    }
}
