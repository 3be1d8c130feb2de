package com.drarara.mdm.dataui.binding.validation;

import com.drarara.mdm.dataui.binding.form.FormModel;

/**
 * An object in charge of turning runtime exceptions that occurs when setting the value in a form's model into {@link ValidationMessage}.
 * </p>
 * Interface implementors MUST always return a validation message matching the exception.
 */
public interface BindingErrorMessageProvider {

	/**
	 * Returns a validation message instance corresponding to the runtime exception raised.
	 * 
	 * @return an instance of {@link ValidationMessage} matching the exception, and subclasses of it.
	 * @param formModel
	 *            the form's model.
	 * @param propertyPath
	 *            the property path on which the exception occured, as a binding-specific expression.
	 * @param value
	 *            the value being set when the exception occured.
	 * @param exceptionRaised
	 *            the exception raised by the model. Must not be null.
	 */
	public ValidationMessage getErrorMessage(FormModel formModel, String propertyPath, Object value, RuntimeException exceptionRaised);
}
