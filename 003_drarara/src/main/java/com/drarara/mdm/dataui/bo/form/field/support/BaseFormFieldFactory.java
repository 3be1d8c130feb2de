/*
 * Turns an attribute descriptor into a concrete form field chosen by its display type. The display
 * properties are first adjusted for the requested line height. A switch then picks the field class
 * and hands it the attribute, the binding factory and the adjusted properties. Reference pickers
 * are the one case left to subclasses through createReferencePicker, so each subclass can supply
 * whatever extra collaborators such a field needs.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ComplexAttributeDescriptor;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.Map;

/**
 * Subclasses only decide how reference picker fields are built; every other display type is mapped
 * to a field class here.
 */
public abstract class BaseFormFieldFactory implements FormFieldFactory {

	@Override
	public FormField createFormField(AttributeDescriptor attributeDescriptor, int lineHeight,
			BindingFactory bindingFactory) {
		// The descriptor's display type selects the field class below; if it were null, the switch
		// on it would throw NullPointerException.
		final FieldDisplayDescriptor fieldDisplayDescriptor = attributeDescriptor.getFieldDisplayDescriptor();
		// The raw display properties are combined with lineHeight before any field is built, so
		// every field class, the fallback included, receives the same adjusted map.
		Map<String, String> displayProperties = DisplayPropertyUtil.configureDisplayProperties(
				attributeDescriptor.getFieldDisplayDescriptor().getDisplayProperties(), lineHeight);

		// A display type not matched by any case falls through to the plain text field returned
		// after the switch.
		switch (fieldDisplayDescriptor.getDisplayType()) {
		case TEXT:
			return new TextFormField(attributeDescriptor, bindingFactory, displayProperties);
		case LONG_TEXT:
			return new LongTextFormField(attributeDescriptor, bindingFactory, displayProperties);
		case IMAGE:
			return new ImageFormField(attributeDescriptor, bindingFactory, displayProperties);
		case IMAGE_POPUP:
			return new PopupImageFormField(attributeDescriptor, bindingFactory, displayProperties);
		case IMAGE_URL:
			return new ImageUrlFormField(attributeDescriptor, bindingFactory, displayProperties);
		case IMAGE_URL_POPUP:
			return new PopupImageUrlFormField(attributeDescriptor, bindingFactory, displayProperties);
		case DATE:
			return new DateFormField(attributeDescriptor, bindingFactory, displayProperties);
		case BINARY:
			return new EmbeddedBinaryFormField(attributeDescriptor, bindingFactory, displayProperties);
		case BINARY_POPUP:
			return new PopupEmbeddedBinaryFormField(attributeDescriptor, bindingFactory, displayProperties);
		// The three identifier types share one field class; the cast assumes an
		// IdAttributeDescriptor and throws ClassCastException for any other descriptor.
		case ID_GENERATED:
			return new SimpleIdFormField((IdAttributeDescriptor) attributeDescriptor, bindingFactory, displayProperties);
		case ID_AUTO:
			return new SimpleIdFormField((IdAttributeDescriptor) attributeDescriptor, bindingFactory, displayProperties);
		case ID_MANUAL:
			return new SimpleIdFormField((IdAttributeDescriptor) attributeDescriptor, bindingFactory, displayProperties);
		case EMBEDDED_TEXT:
			return new EmbeddedTextFormField(attributeDescriptor, bindingFactory, displayProperties);
		case EMBEDDED_TEXT_POPUP:
			return new PopupEmbeddedTextFormField(attributeDescriptor, bindingFactory, displayProperties);
		case EMBEDDED_URL:
			return new EmbeddedUrlFormField(attributeDescriptor, bindingFactory, displayProperties);
		case HYPERLINK:
			return new HyperLinkFormField(attributeDescriptor, bindingFactory, displayProperties);
		case LOV_COMBO:
			return new ComboLovFormField(attributeDescriptor, bindingFactory, displayProperties);
		case LOV_LIST:
			return new ListLovFormField(attributeDescriptor, bindingFactory, displayProperties);
		case LOV_MULTI:
			return new MultiLovFormField(attributeDescriptor, bindingFactory, displayProperties);
		case LOV_MULTI_LIST:
			return new ListMultiLovFormField(attributeDescriptor, bindingFactory, displayProperties);
		case CHECKBOX:
			return new CheckBoxFormField(attributeDescriptor, bindingFactory, displayProperties);
		// Delegated so each subclass can add its own dependencies; it receives the already
		// adjusted properties, not the raw ones.
		case REF_PICKER:
			return createReferencePicker(attributeDescriptor, bindingFactory, displayProperties);
		// As with the identifier cases, a descriptor that is not a ComplexAttributeDescriptor
		// fails here with ClassCastException.
		case COMPLEX:
			return new ComplexFormField((ComplexAttributeDescriptor) attributeDescriptor, bindingFactory,
					displayProperties);
		}
		// always revert to a simple text field by default
		return new TextFormField(attributeDescriptor, bindingFactory, displayProperties);
	}

	/**
	 * Create a {@link FormField} of the
	 * {@link FieldDisplayDescriptor.FieldDisplayType#REF_PICKER} type.
	 * 
	 * @param attributeDescriptor
	 *            the descriptor of the reference picker attribute.
	 * @param bindingFactory
	 *            the binding factory.
	 * @param properties
	 *            the field properties.
	 * @return a newly created ref picker field.
	 */
	protected abstract FormField createReferencePicker(AttributeDescriptor attributeDescriptor,
			BindingFactory bindingFactory, Map<String, String> properties);
}
