package com.drarara.platform.md.domain.model;

import java.text.MessageFormat;

/**
 * How a diagram names its elements: by name, by label, or both.
 */
public enum DiagElemNameFormatType {

	LABEL, LABEL_NAME, NAME, NAME_LABEL;

	private static final String DISPLAY_TEMPLATE = "{0} - {1}"; //$NON-NLS-1$

	/**
	 * @return the text shown for an element of the given name and label
	 */
	public String format(final String pName, final String pLabel) {
		// NAME, and any constant not matched here, shows the name.
		switch (this) {
		case LABEL:
			return pLabel;
		case LABEL_NAME:
			// For label "Customer" and name "CUSTOMER" this gives "Customer - CUSTOMER".
			return MessageFormat.format(DISPLAY_TEMPLATE, pLabel, pName);
		case NAME_LABEL:
			return MessageFormat.format(DISPLAY_TEMPLATE, pName, pLabel);
		default:
			return pName;
		}
	}
}
