/*
 * Checks that a String parses as a Java long and returns a fresh ValidationReport, adding one
 * invalid-number-format error when it does not; the validation context is not read.
 */
package com.drarara.commons.validation.validators;

import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.IValidator;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.commons.validation.messages.CommonValidationMessage;

/**
 * <p>
 * This Validator checks that a String value contains a Long value.
 * </p>
 */
public class StringToLongValidator implements IValidator {

  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    String string = (String) pObject;
    ValidationReport rep = new ValidationReport();
    // Null or empty input skips parsing, so the empty report passes it.
    if (string != null && string.length() != 0) {
      try {
        // The parsed value is discarded; "9223372036854775808" exceeds long range and fails, as
        // does "12.5".
        Long.parseLong(string);
      } catch (NumberFormatException e) {
        rep.addMessage(CommonValidationMessage.invalidNumberFormat(string));
      }
    }
    return rep;
  }
}
