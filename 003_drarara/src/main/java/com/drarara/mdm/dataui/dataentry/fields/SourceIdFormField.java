/*
 * Text field for an id attribute that binds to the attribute's source id property rather than to
 * the id itself.
 */
package com.drarara.mdm.dataui.dataentry.fields;

import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.support.SimpleIdFormField;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/**
 * A form field to display the source id attribute of an id attribute
 * descriptor.
 *
 */
public class SourceIdFormField extends SimpleIdFormField {


	public SourceIdFormField(
			final IdAttributeDescriptor attributeDescriptor,
			final BindingFactory bindingFactory,
			final Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	@Override
	protected Binding createBinding(final Composite parent) {
		// The property name comes from the source id descriptor, so the text shows and edits that
		// property instead of the id attribute's own property.
		return getBindingFactory().createBoundText(getAttributePropertyName(
				getAttributeDescriptor().getSourceIdAttributeDescriptor()),
				parent);
	}

	@Override
	public IdAttributeDescriptor getAttributeDescriptor() {
		// The cast relies on the constructor accepting only an IdAttributeDescriptor.
		return (IdAttributeDescriptor) super.getAttributeDescriptor();
	}
}
