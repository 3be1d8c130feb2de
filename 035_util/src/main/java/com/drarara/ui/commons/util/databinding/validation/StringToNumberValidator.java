/*
 * Validates text as a number in two stages: the Eclipse parser reads the value with the
 * NumberParser's NumberFormat, then the NumberParser checks the parsed value. A parsed number that
 * fails that check yields the message the NumberParser returns. A parse failure yields a message
 * built from the input and the position where parsing stopped. Messages use the locale given at
 * construction.
 */
package com.drarara.ui.commons.util.databinding.validation;

import com.drarara.ui.commons.util.databinding.conversion.NumberParser;

import java.util.Locale;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.internal.databinding.conversion.StringToNumberParser;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Validator to check if a String can be parsed as a Number.
 */
public class StringToNumberValidator implements IValidator {

    private NumberParser mNumberParser;
    private Locale mMessagesLocale;

    public StringToNumberValidator(NumberParser pNumberParser, Locale pMessagesLocale) {
        mNumberParser = pNumberParser;
        mMessagesLocale = pMessagesLocale;
    }

    @Override
    public IStatus validate(Object pValue) {
        StringToNumberParser.ParseResult parseResult = StringToNumberParser.parse(pValue, mNumberParser.getNumberFormat(), false);
        // Stays OK when the parse result carries neither a number nor a position.
        IStatus status = Status.OK_STATUS;
        if (parseResult.getNumber() != null) {
            // Number is valid, but we need to check if the value is in range
            String numberValidationResult = mNumberParser.validateNumberValue(parseResult.getNumber(), mMessagesLocale);
            // validateNumberValue signals success with null, so any non-null string is the error
            // text.
            if (numberValidationResult != null) {
                status = ValidationStatus.error(numberValidationResult);
            }
        } else if (parseResult.getPosition() != null) {
            String parseErrorMessage = NumberParser.createParseErrorMessage((String) pValue, parseResult.getPosition(), mMessagesLocale);
            status = ValidationStatus.error(parseErrorMessage);
        }
        return status;
    }
}
