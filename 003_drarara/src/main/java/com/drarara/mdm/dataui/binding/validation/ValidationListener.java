package com.drarara.mdm.dataui.binding.validation;

/**
 * A listener that is notified when the validation model changed.
 * 
 */
public interface ValidationListener {

	/**
	 * Invoked when something in the model changed (i.e messages were added, removed or changed).
	 * 
	 * @param validationModel
	 *            the impacted validation model.
	 */
	void validationMessageChanged(ValidationModel validationModel);
}
