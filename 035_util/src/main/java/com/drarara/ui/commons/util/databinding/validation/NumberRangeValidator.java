/*
 * Accepts a Number only if its int value lies within the inclusive range given at construction.
 * Null and out-of-range values give the same localized range error, which receives the number and
 * both bounds.
 */
package com.drarara.ui.commons.util.databinding.validation;

import com.drarara.ui.commons.util.i18n.Messages;

import java.util.Locale;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * Validator to check that a Number is in the given range [min,max].
 */
public class NumberRangeValidator implements IValidator {

    private Locale mLocale;
    private int mMin;
    private int mMax;

    public NumberRangeValidator(Locale pLocale, int pMin, int pMax) {
        mLocale = pLocale;
        mMin = pMin;
        mMax = pMax;
    }

    @Override
    public IStatus validate(Object pValue) {
        Number number = (Number) pValue;
        if (number == null) {
            return ValidationStatus.error(Messages.getString("NumberRangeValidator_InvalidRange", mLocale, number, mMin, mMax)); //$NON-NLS-1$
        }

        // intValue truncates, so with a max of 10 the value 10.9 becomes 10 and passes, while 11
        // fails; with a min of 1, the value 0 fails.
        int value = number.intValue();
        if ((value < mMin) || (value > mMax)) {
            return ValidationStatus.error(Messages.getString("NumberRangeValidator_InvalidRange", mLocale, number, mMin, mMax)); //$NON-NLS-1$
        }
        return ValidationStatus.ok();
    }
}
