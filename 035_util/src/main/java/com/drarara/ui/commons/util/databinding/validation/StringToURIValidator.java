/*
 * Accepts a string when java.net.URI can parse it. Otherwise it returns a localized error that
 * shows the input together with the parser's reason, such as an illegal character.
 */
package com.drarara.ui.commons.util.databinding.validation;

import com.drarara.ui.commons.util.i18n.Messages;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validator to check if a String can be parsed as a URI.
 */
public class StringToURIValidator implements IValidator {

    private Locale mLocale;

    public StringToURIValidator(Locale pLocale) {
        mLocale = pLocale;
    }

    @Override
    public IStatus validate(Object pValue) {
        String str = (String) pValue;
        try {
            // The URI object is discarded; only whether the constructor throws matters.
            new URI(str);
            return ValidationStatus.ok();
        } catch (URISyntaxException e) {
            return ValidationStatus.error(Messages.getString("StringToURIValidator_InvalidURI", mLocale, str, e.getReason())); //$NON-NLS-1$
        }
    }
}
