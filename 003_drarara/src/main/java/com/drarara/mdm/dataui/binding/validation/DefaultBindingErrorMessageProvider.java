package com.drarara.mdm.dataui.binding.validation;

import com.drarara.mdm.dataui.binding.form.FormModel;

/**
 * The default implementation of {@link BindingErrorMessageProvider}. It is implementation is form-independant, and its behavior is very simple :
 * <ul>
 * <li>It returns an error message with a binding validation id built from the property path</li>
 * <li>Its severity is {@link Severity#FATAL}</li>
 * <li>The string message is a simple description of the exception.</li>
 * <li>The list of impacted properties contains the property path</li>
 * </ul>
 * 
 * 
 */
public class DefaultBindingErrorMessageProvider implements BindingErrorMessageProvider {

	@Override
	public ValidationMessage getErrorMessage(FormModel formModel, String propertyPath, Object value, RuntimeException exceptionRaised) {
		// The form model and the value being set are ignored, so the message depends only on the
		// property path and the exception.
		return DefaultValidationMessage.createBindingErrorMessage(propertyPath, getStringMessage(exceptionRaised));
	}

	/**
	 * Returns the string message that should be used by the validation message.
	 * <p>
	 * By default, this method returns the message of the exception or its simple class name if no message exists.
	 * 
	 * @return the message
	 * @param exceptionRaised
	 *            the exception that has been raised.
	 */
	protected String getStringMessage(RuntimeException exceptionRaised) {
		// Exceptions without a message fall back to their simple class name, so the validation
		// message text is never null.
		if (exceptionRaised.getMessage() != null)
			return exceptionRaised.getMessage();
		else
			return exceptionRaised.getClass().getSimpleName();
	}
}
