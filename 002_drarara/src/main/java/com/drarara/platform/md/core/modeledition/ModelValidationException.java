package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.validation.ValidationReport;

/**
 * A model edition cannot be closed because its validation found errors.
 */
public class ModelValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final transient ValidationReport mValidationReport;

	public ModelValidationException(final String pMessage, final ValidationReport pValidationReport) {
		super(pMessage);
		mValidationReport = pValidationReport;
	}

	/**
	 * @return the report of the validation, with its errors
	 */
	public ValidationReport getValidationReport() {
		return mValidationReport;
	}
}
