/*
 * Turns the result of parsing a string with a SemQLParser into a databinding status, so a bound
 * field reports no problem, a warning, an error or information according to the worst message the
 * parse produced, with the parser's message detail as the text.
 */
package com.drarara.ui.platform.commons.databinding.validation;

import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validator for String controlled by a SemQLParser.
 */
public class SemQLValidator implements IValidator {

    private final SemQLParser.ElementType mElementType;

    private final SemQLParser mParser;

    public SemQLValidator(final SemQLParser pParser, final SemQLParser.ElementType pElementType) {
        mParser = pParser;
        mElementType = pElementType;
    }

    @Override
    public IStatus validate(final Object pValue) {
        // The value is cast to String, so this validator only suits string-valued bindings.
        final ParsingResult<?> parseResult = mParser.parse((String)pValue, mElementType);
        final SemQLParsingMessage.Severity severity = parseResult.getMaxSeverity();
        // A null maximum severity means the parse produced no message at all.
        if (severity == null) {
            return ValidationStatus.ok();
        } else {
            switch (severity) {
                case WARNING:
                    return ValidationStatus.warning(parseResult.messagesDetail());
                case ERROR:
                    return ValidationStatus.error(parseResult.messagesDetail());
                //$CASES-OMITTED$
                default:
                    // Any severity other than WARNING or ERROR is reported as information.
                    return ValidationStatus.info(parseResult.messagesDetail());
            }
        }
    }

}
