/*
 * A form field factory whose only working creator is the fallback. Every display-type hook returns
 * null, while doCreateFallbackFormField builds a DebugFormField from the attribute, properties and
 * binding factory. AbstractFormFieldFactory chooses which hook runs for an attribute, and the
 * arguments passed to the display-type hooks are never read. The two constructors differ only in
 * whether a field line height is passed to the base class.
 */
package com.drarara.mdm.dataui.bo.form.field.support.debug;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.support.AbstractFormField;
import com.drarara.mdm.dataui.bo.form.field.support.AbstractFormFieldFactory;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.Map;

/**
 * <p>
 * Implementation of FormFieldFactory that creates placeholder debug fields
 * as fallback for every attribute.
 */
public class DebugFormFieldFactory extends AbstractFormFieldFactory {
	
	/**
	 * Takes whatever line height the base class's no-argument constructor sets.
	 */
	public DebugFormFieldFactory() {
	}

	/**
	 * The line height is passed to the base class unchanged.
	 */
	public DebugFormFieldFactory(int fieldLineHeight) {
		super(fieldLineHeight);
	}

	/**
	 * The argument order differs from this hook's: the field takes the attribute, then the binding
	 * factory, then the properties.
	 */
	@Override
	protected FormField doCreateFallbackFormField(AttributeDescriptor attribute, Map<String, String> properties,
			BindingFactory bindingFactory) {
		AbstractFormField field = new DebugFormField(attribute, bindingFactory, properties);
		return field;
	}

	/**
	 * Checkbox attributes get no field of their own here.
	 */
	@Override
	protected FormField doCreateCheckboxDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> fieldProperties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateComplexDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> fieldProperties, BindingFactory bindingFactory) {
		return null;
	}

	/**
	 * Reference and complex attributes also return null rather than a debug field, since only the
	 * fallback hook builds one.
	 */
	@Override
	protected FormField doCreateReferenceDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> fieldProperties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateTextDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties,
			BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateLongTextDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	/**
	 * Binary, image and their popup variants also give null, so this factory creates no file or
	 * image widget.
	 */
	@Override
	protected FormField doCreateBinaryDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateBinaryPopupDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateDateDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties,
			BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateImageDisplayTypeFormField(AttributeDescriptor attribute, Map<String, String> properties,
			BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateImagePopupDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateImageUrlDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateImageUrlPopupDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	/**
	 * All three id display types (auto, manual and generated) return null.
	 */
	@Override
	protected FormField doCreateIdAutoDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateIdManualDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateIdGeneratedDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	/**
	 * Embedded text, embedded URL and hyperlink attributes return null too.
	 */
	@Override
	protected FormField doCreateEmbeddedTextDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateEmbeddedTextPopupDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateEmbeddedUrlDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateHyperlinkDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	/**
	 * Each list-of-values variant (combo, list, multi and multi-list) returns null, which
	 * completes the set of display types this factory leaves unbuilt.
	 */
	@Override
	protected FormField doCreateLovComboDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateLovListDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateLovMultiDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}

	@Override
	protected FormField doCreateLovMultiListDisplayTypeFormField(AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return null;
	}
}
