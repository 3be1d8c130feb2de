package com.drarara.mdm.dataui.binding.validation;

import com.drarara.mdm.dataui.binding.ChangeTrigger;

import java.util.Set;

/**
 * This interface act as an interface for implementation of the actual validation. This can be a JSR 303 validation, a hard coded validation, etc.
 * <p>
 * If the validation targets the form (e.g: whether or not at least one field is not null), then the validation ID shall use the string "form" as its targeted property
 * path.
 * <p>
 * Note : there is some logic (like in {@link ValidationModel}) that assumes that if property is not a model variable, its value will practically never be null nor
 * empty. Do not specify empty or null property.
 * 
 */
public interface Validator {

	/**
	 * Validates the content of all properties and return a set of messages.
	 * 
	 * @param modelParam
	 *            the parameter used to valid the model.
	 * @param upToChangeTrigger
	 *            Defines the validations to execute based on the change trigger level. Triggers will not get executed if its associated change trigger level is above the
	 *            change trigger level passed in this method.
	 * 
	 * @return a set of validation messages.
	 */
	public ValidationResult validate(Object modelParam, ChangeTrigger upToChangeTrigger);

	/**
	 * Validate the content of the only property names contained in the propertyNames list. If property names argument does not match the top-level model property
	 * specification, then an exception should be thrown.
	 * 
	 * Note : the passed properties are not necessarily "top-level" properties of the model. The implementation must know if this actually the case, otherwise this method
	 * makes sense.
	 * 
	 * @param modelParam
	 *            the parameter used to valid the model.
	 * @param properties
	 *            The list of top-level properties of the model to validate.
	 * @param upToChangeTrigger
	 *            Defines the validations to execute based on the change trigger level. Triggers will not get executed if its associated change trigger level is above the
	 *            change trigger level passed in this method.
	 */
	public ValidationResult validate(Object modelParam, Set<String> properties, ChangeTrigger upToChangeTrigger);
}
