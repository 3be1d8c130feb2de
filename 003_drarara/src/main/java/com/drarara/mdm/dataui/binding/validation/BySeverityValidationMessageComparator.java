package com.drarara.mdm.dataui.binding.validation;

import com.drarara.commons.util.lang.ObjectUtils;

import java.util.Comparator;

/**
 * A comparator for {@link ValidationMessage}s that sorts all validation messages by severity, validation id and message content.
 * 
 */
public class BySeverityValidationMessageComparator implements Comparator<ValidationMessage> {

	@Override
	public int compare(ValidationMessage m1, ValidationMessage m2) {
		// Severity is compared first, then validation id, then message text, so sorting groups
		// messages by severity before anything else.
		int compResult = ObjectUtils.defaultCompare(m1.getSeverity(), m2.getSeverity());

		if (compResult != 0)
			return compResult;

		compResult = ObjectUtils.defaultCompare(m1.getValidationId(), m2.getValidationId());

		if (compResult != 0)
			return compResult;

		// Message text breaks ties last; it is never null in DefaultValidationMessage because the
		// constructor asserts it.
		return m1.getMessage().compareTo(m2.getMessage());
	}
}
