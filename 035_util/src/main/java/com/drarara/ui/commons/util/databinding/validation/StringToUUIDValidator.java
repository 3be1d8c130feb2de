/*
 * Accepts a string that UUID.fromString can parse, which expects the hyphen-separated hexadecimal
 * form. A malformed string gives a localized error that includes the input.
 */
package com.drarara.ui.commons.util.databinding.validation;

import com.drarara.ui.commons.util.i18n.Messages;

import java.util.Locale;
import java.util.UUID;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validator to check if a String can be parsed as a UUID.
 */
public class StringToUUIDValidator implements IValidator {

    private Locale mLocale;

    public StringToUUIDValidator(Locale pLocale) {
        mLocale = pLocale;
    }

    @Override
    public IStatus validate(Object pValue) {
        String str = (String) pValue;
        try {
            // The parsed UUID is discarded; only the IllegalArgumentException thrown for bad input
            // is used.
            UUID.fromString(str);
            return ValidationStatus.ok();
        } catch (IllegalArgumentException ex) {
            return ValidationStatus.error(Messages.getString("StringToUUIDValidator_InvalidUUID", mLocale, str)); //$NON-NLS-1$
        }
    }
}
