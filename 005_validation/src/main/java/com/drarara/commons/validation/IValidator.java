package com.drarara.commons.validation;

/**
 * Validates an object and reports the resulting messages in a
 * {@link ValidationReport}.
 */
public interface IValidator {
	/**
	 * Returns the messages found for the object; the context lets validators share values.
	 */
	ValidationReport validate(Object pObjectToValidate, IValidationContext pValidationContext);
}
