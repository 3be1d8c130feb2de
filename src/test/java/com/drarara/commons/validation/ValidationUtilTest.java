/*
 * Checks that ValidationUtil runs every validator on the value and adds one error per problem to
 * the report. The integer validator contributes its message for "12x". The validator that throws
 * contributes a message naming its class and the exception text, and the two errors are reported
 * in validator order.
 */
package com.drarara.commons.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.drarara.commons.validation.validators.StringToIntegerValidator;

class ValidationUtilTest {

	@Test
	void reportsInvalidNumbersAndFailingValidatorsWithTheirBundleTexts() {
		IValidator failing = (pObject, pContext) -> {
			throw new IllegalStateException("boom");
		};
		ValidationReport report = new ValidationReport();
		ValidationUtil.validate("12x", Arrays.asList(new StringToIntegerValidator(), failing), report, new ValidationContext());

		assertEquals(2, report.getErrorsCount());
		assertEquals("12x is not a valid number.", report.getErrorMessages().get(0).getMessage(Locale.ENGLISH));
		assertEquals("Unexpected error while validating 12x with " + failing.getClass().getSimpleName() + ": boom",
				report.getErrorMessages().get(1).getMessage(Locale.ENGLISH));
	}
}
