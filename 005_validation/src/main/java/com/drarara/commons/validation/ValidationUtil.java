/*
 * Runs each validator in list order against one object and context, merging every returned report
 * into the caller's report.
 */
package com.drarara.commons.validation;

import com.drarara.commons.validation.messages.CommonValidationMessage;

import java.text.MessageFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidationUtil {
    private static Logger sLogger = LoggerFactory.getLogger(ValidationUtil.class);

    public static void validate(Object pObjectToValidate, List<IValidator> pValidators, ValidationReport pValidationReport, IValidationContext pValidationContext) {
        for (IValidator validator : pValidators) {
            try {
                // A null result is ignored by appendReport; a RuntimeException from the validator
                // or from appending lands in the catch.
                pValidationReport.appendReport(validator.validate(pObjectToValidate, pValidationContext));
            } catch (RuntimeException e) {
                ValidationReport unexpectedReport = new ValidationReport();
                // The failure becomes a message in the report and is logged, and the loop moves on
                // to the next validator.
                unexpectedReport.addMessage(CommonValidationMessage.unexpectedValidationError(pObjectToValidate, validator, e));
                pValidationReport.appendReport(unexpectedReport);

                sLogger.error(MessageFormat.format("An error occured while validating {0} with {1}:", pObjectToValidate, validator.getClass()), e);
            }
        }

    }

}
