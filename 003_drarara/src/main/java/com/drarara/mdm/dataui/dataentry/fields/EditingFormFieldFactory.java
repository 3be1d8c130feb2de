/*
 * Supplies the editing-specific form fields for reference attributes and for the three id display
 * modes (auto, generated, manual) by overriding the default factory's creation hooks. Each hook
 * casts the generic attribute descriptor to the concrete descriptor type its field needs, so a
 * mismatched descriptor fails with a ClassCastException. The load id given at construction is
 * handed to every reference picker field the factory creates.
 */
package com.drarara.mdm.dataui.dataentry.fields;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.ReferenceAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.support.DefaultFormFieldFactory;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.Map;

/**
 * A factory for creating specific form fields for editing
 */
public class EditingFormFieldFactory extends DefaultFormFieldFactory {

	/**
	 * Passed unchanged to each ReferencePickerFormField; it is never checked, so it may be null.
	 */
	private Long loadId;

	/**
	 * Constructor.
	 * 
	 * @param loadId
	 */
	public EditingFormFieldFactory(Long loadId) {
		this.loadId = loadId;
	}

	@Override
	protected FormField doCreateReferenceDisplayTypeFormField(
			AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return new ReferencePickerFormField(
				(ReferenceAttributeDescriptor) attribute,
				bindingFactory, properties, loadId);
	}

	/**
	 * Auto ids get a plain bound text field; generated and manual ids get fields that follow
	 * whether the form row is new.
	 */
	@Override
	protected FormField doCreateIdAutoDisplayTypeFormField(
			AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {

		// AUTO mode only needs a special rendering
		return new AutoIdFormField((IdAttributeDescriptor) attribute,
				bindingFactory, properties);
	}

	@Override
	protected FormField doCreateIdGeneratedDisplayTypeFormField(
			AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return new GeneratedIdFormField(
				(IdAttributeDescriptor) attribute, bindingFactory,
				properties);
	}

	@Override
	protected FormField doCreateIdManualDisplayTypeFormField(
			AttributeDescriptor attribute,
			Map<String, String> properties, BindingFactory bindingFactory) {
		return new ManualIdFormField(
				(IdAttributeDescriptor) attribute, bindingFactory,
				properties);
	}

}
