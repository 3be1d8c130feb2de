package com.drarara.mdm.dataui.binding.form;

import com.drarara.mdm.dataui.binding.validation.ValidationModel;
import com.drarara.mdm.dataui.binding.validation.Validator;

/**
 * A form model that handles validation.
 */
public interface ValidatingFormModel extends FormModel {

	/**
	 * Property fired when the effective validating state changes, that is, the validating flag
	 * combined with the enabled state.
	 */
	public String VALIDATING_PROPERTY = "validating";

    /**
     * Sets a validator to be associated with this form model.
     * This validator is optional, but if passed, performs cross validation based on the form object.
     * @param validator the validator to use to perform cross validation.
     */
    public void setValidator(final Validator validator);

    /**
     * Gets the validator that has been defined for this form model.
     *
     * @return the validator which has been defined for this form.
     */
    public Validator getValidator();

	/**
	 * Indicates if this form is validating or not.
	 * If a form is validating, then validation messages will be displayed on form fields.
	 * @return <code>true</code> if this form is validating.
	 */
	public boolean isValidating();
	
	/**
	 * Indicates if this form is validating or not.
	 * If a form is validating, then validation messages will be displayed on form fields.
	 * @param validating <code>true</code> if this form is validating.
	 */
	public void setValidating(boolean validating);

    /**
     * Gets the validation model used to handle the content of support for validation.
     *
     * @return the validation model to use.
     */
    public ValidationModel getValidationModel();

}
