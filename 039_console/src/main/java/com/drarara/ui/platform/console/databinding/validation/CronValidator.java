/*
 * Checks a bound value against Quartz cron syntax for Eclipse data binding, turning a parse
 * failure into an error status.
 */
package com.drarara.ui.platform.console.databinding.validation;

import java.text.ParseException;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.quartz.CronExpression;

/**
* Un {@link IValidator} pour vérifier l'expression d'un CRON.
*/
public class CronValidator implements IValidator {

	@Override
	public IStatus validate(Object value) {
		try {
			// Any object is checked through its string form.
			CronExpression.validateExpression(value.toString());
			return Status.OK_STATUS;
		} catch (ParseException e) {
			String message = e.getMessage();
			// The parser's own message becomes the error status text.
			return ValidationStatus.error(message);
		}
	}

}
