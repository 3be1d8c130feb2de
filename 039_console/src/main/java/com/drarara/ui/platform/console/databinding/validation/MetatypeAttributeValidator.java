/*
 * Validates a bound value against the validation of its own metatype attribute. It mirrors the
 * outcome on a control decoration: the error icon and message on failure, hidden on success. It
 * also returns the matching databinding status.
 */
package com.drarara.ui.platform.console.databinding.validation;

import com.drarara.commons.util.lang.StringUtils;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.osgi.service.metatype.AttributeDefinition;

/**
 * 
 * Use this to bind on attribute that have validators Predefined.
 *
 */
public class MetatypeAttributeValidator implements IValidator {

	private AttributeDefinition mAttributeDefinition;
	private ControlDecoration mControlDecoration;

	public MetatypeAttributeValidator(AttributeDefinition pAttributeDefinition, ControlDecoration pControlDecoration) {
		mAttributeDefinition = pAttributeDefinition;
		mControlDecoration = pControlDecoration;
	}

	@Override
	public IStatus validate(Object pValue) {
		// The value is validated as its toString form, so pValue must not be null. Under the
		// metatype standard, an empty string means valid and null means no validation was done.
		// Only a result with text is treated as an error.
		String res = mAttributeDefinition.validate(pValue.toString());
		if (StringUtils.hasText(res)) {
			// The attribute's message becomes both the decoration text and the message of the
			// error status.
			mControlDecoration.setDescriptionText(res);
			mControlDecoration.setImage(FieldDecorationRegistry.getDefault()
					.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
			mControlDecoration.show();
			return ValidationStatus.error(res);
		} else {
			mControlDecoration.hide();
			return Status.OK_STATUS;
		}
	}
}
