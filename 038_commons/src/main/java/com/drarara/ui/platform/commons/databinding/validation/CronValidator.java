package com.drarara.ui.platform.commons.databinding.validation;

import java.text.ParseException;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.quartz.CronExpression;

/**
 * Implementation of an {@link IValidator} which uses the {@link CronExpression} of Quartz to check that a cron String
 * is valid or not.
 */
public class CronValidator implements IValidator {

    /**
     * The validator holds no state, so one shared instance can serve every binding.
     */
    private static final CronValidator INSTANCE = new CronValidator();

    public static CronValidator instance() {
        return INSTANCE;
    }

    @Override
    public IStatus validate(Object pValue) {
        try {
            // pValue must not be null, since toString() is called on it directly.
            CronExpression.validateExpression(pValue.toString());
            return Status.OK_STATUS;
        } catch (ParseException e) {
            // The parser's message becomes the error text shown to the user.
            final String res = e.getMessage();
            return ValidationStatus.error(res);
        }

    }

}
