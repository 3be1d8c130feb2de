/*
 * Configures how a bound value is written to a domain property, depending on the target type.
 * Integer, int, Long and long targets get an after-get validator that wraps the project's
 * string-to-number validators. Date targets and their subclasses get a string-to-date converter
 * using the locale's date-time format. Any exception thrown while setting the value becomes an
 * error status instead of propagating.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.validation.ValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.commons.validation.validators.StringToIntegerValidator;
import com.drarara.commons.validation.validators.StringToLongValidator;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.util.databinding.conversion.StringToDateConverter;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;

import java.util.Date;
import java.util.Locale;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.rap.rwt.RWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainUpdateValueStrategy extends UpdateValueStrategy {

	private Logger mLogger = LoggerFactory
			.getLogger(DomainUpdateValueStrategy.class);

	/**
	 * Type of the target property; fillDefaultAfterGetValidator reads it, so it must be assigned
	 * before that call.
	 */
	private Class<?> mTargetType;

	public DomainUpdateValueStrategy(Class<?> pTargetType, Locale pLocale) {
		mTargetType = pTargetType;
		fillDefaultAfterGetValidator();
		// Matches Date and its subclasses only.
		if (Date.class.isAssignableFrom(pTargetType)) {
			setConverter(new StringToDateConverter(FormatProviderHolder
					.getDateTimeFormat(pLocale), pLocale));
		}
	}

	/**
	 * Only exact matches on the wrapper or primitive type choose a validator; for example Short or
	 * BigInteger targets get no after-get validator from here.
	 */
	protected void fillDefaultAfterGetValidator() {
		IValidator validator = null;
		if (Integer.class.equals(mTargetType)
				|| int.class.equals(mTargetType)) {
			StringToIntegerValidator semValidator = new StringToIntegerValidator();
			validator = new ValidatorAdapter(semValidator);
		} else if (Long.class.equals(mTargetType)
				|| long.class.equals(mTargetType)) {
			StringToLongValidator semValidator = new StringToLongValidator();
			validator = new ValidatorAdapter(semValidator);
		}
		if (validator != null) {
			setAfterGetValidator(validator);
		}
	}

	/**
	 * An exception from the superclass set is logged as a warning and returned as an error whose
	 * text is a localized prefix followed by the exception message.
	 */
	@Override
	protected IStatus doSet(IObservableValue pObservableValue, Object pValue) {
		try {
			return super.doSet(pObservableValue, pValue);
		} catch (Exception e) {
			mLogger.warn("Error while validating object", e);
			return ValidationStatus
					.error(Messages.getString("DomainUpdateValueStrategy_Exception", RWT.getLocale()) + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Runs one of the project's validators with a new ValidationContext on each call and maps its
	 * report to a JFace status.
	 */
	private class ValidatorAdapter implements IValidator {

		private com.drarara.commons.validation.IValidator mSemValidator;

		private ValidatorAdapter(
				com.drarara.commons.validation.IValidator pSemValidator) {
			mSemValidator = pSemValidator;
		}

		@Override
		public IStatus validate(Object pValue) {
			ValidationReport rep = mSemValidator.validate(pValue,
					new ValidationContext());

			// The most serious message kind wins: errors over warnings, and warnings over infos.
			// Only that kind's messages are formatted, in the session locale. A report with no
			// messages gives OK.
			if (rep.getMessagesCount() > 0) {
				if (rep.getErrorsCount() > 0) {
					return ValidationStatus.error(ValidationReport
							.formatMessages(rep.getErrorMessages(), RWT
									.getLocale()));
				} else if (rep.getWarningsCount() > 0) {
					return ValidationStatus
							.warning(ValidationReport
									.formatMessages(rep.getWarningMessages(),
											RWT.getLocale()));
				} else if (rep.getInfosCount() > 0) {
					return ValidationStatus.info(ValidationReport
							.formatMessages(rep.getInfoMessages(), RWT
									.getLocale()));
				}
			}
			return ValidationStatus.OK_STATUS;
		}
	}
}
