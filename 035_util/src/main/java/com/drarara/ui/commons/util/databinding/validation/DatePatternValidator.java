/*
 * Checks that a string is a valid date pattern written with the localized pattern letters of the
 * RWT locale, and reports the parser's exception message as the error. Null is OK.
 */
package com.drarara.ui.commons.util.databinding.validation;

import java.text.SimpleDateFormat;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.rap.rwt.RWT;

public class DatePatternValidator implements IValidator {

    private SimpleDateFormat internalDateFormat;

    @Override
    public IStatus validate(Object value) {

        if (value != null) {
            try {
                applyPattern((String) value);
            } catch (IllegalArgumentException e) {
                return ValidationStatus.error(e.getMessage());
            }
        }
        return ValidationStatus.ok();
    }

    private void applyPattern(String pattern) {
        if (this.internalDateFormat == null) {
            // Created on the first non-null value and reused, so the locale read here stays fixed
            // for the life of this validator. The empty pattern is replaced by
            // applyLocalizedPattern right after.
            this.internalDateFormat = new SimpleDateFormat("", RWT.getLocale());
        }
        this.internalDateFormat.applyLocalizedPattern(pattern);
    }
}
