/*
 * Validator that asks the data-entry task service to check the row for the current task. It turns
 * the returned problems report into a ValidationResult: an id for each executed validation, and
 * one message per problem. Each message carries a severity, a trigger, localized text and the
 * involved select expressions. Severity and trigger depend on the kind of the validation behind
 * each problem; for ordinary validations the trigger comes from the task's own declarations.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.ChangeTrigger;
import com.drarara.mdm.dataui.binding.validation.DefaultValidationMessage;
import com.drarara.mdm.dataui.binding.validation.Severity;
import com.drarara.mdm.dataui.binding.validation.ValidationId;
import com.drarara.mdm.dataui.binding.validation.ValidationMessage;
import com.drarara.mdm.dataui.binding.validation.ValidationResult;
import com.drarara.mdm.dataui.binding.validation.Validator;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDETaskValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.IConcurrentChangeValidation;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.ValidationConfig;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.PreventPersistDataValidation;

import java.util.HashSet;
import java.util.Set;

public class DataEditingFormValidator implements Validator {

	private final IDataEntryTaskService deTaskService;
	private final IActivityTask activityTask;
	private final LocaleContext localeContext;
	private final IModel logicalModel;
	private final IDataAccessModel dataAccessModel;
	private final IDataManager dataManager;

	public DataEditingFormValidator(final LocaleContext localeContext, final IActivityTask activityTask,
			final IDataEntryTaskService deTaskService, final IModel logicalModel,
			final IDataAccessModel dataAccessModel, final IDataManager dataManager) {
		this.localeContext = Assert.assertArgumentNotNull(localeContext);
		this.activityTask = Assert.assertArgumentNotNull(activityTask);
		this.deTaskService = Assert.assertArgumentNotNull(deTaskService);
		this.logicalModel = Assert.assertArgumentNotNull(logicalModel);
		this.dataAccessModel = Assert.assertArgumentNotNull(dataAccessModel);
		// The only dependency stored without the null assertion; it goes as given to
		// DataProblemLabelProvider.
		this.dataManager = dataManager;
	}

	@Override
	public ValidationResult validate(final Object object, final ChangeTrigger trigger) {
		final IDataEntryDataRow dataEntryDataRow = (IDataEntryDataRow) object;
		// A default ValidationConfig sets no expression limit, so the whole row is validated.
		final DataProblemsReport problemsReport = deTaskService.validateDataEntryRow(activityTask.getTaskUUID(),
				dataEntryDataRow, TriggerConversionUtil.convertTrigger(trigger), new ValidationConfig());
		return convertProblemsReport(problemsReport);
	}

	@Override
	public ValidationResult validate(final Object object, final Set<String> changedProperties,
			final ChangeTrigger trigger) {
		final IDataEntryDataRow dataEntryDataRow = (IDataEntryDataRow) object;
		final ValidationConfig validationConfig = new ValidationConfig();
		// Only validations tied to the changed select expressions are requested.
		validationConfig.setLimitToSelectExpressions(changedProperties);
		final DataProblemsReport problemsReport = deTaskService.validateDataEntryRow(activityTask.getTaskUUID(),
				dataEntryDataRow, TriggerConversionUtil.convertTrigger(trigger), validationConfig);
		return convertProblemsReport(problemsReport);
	}

	private ValidationResult convertProblemsReport(final DataProblemsReport problemsReport) {
		// Records every check that ran, including those that found no problem, so the result also
		// tells which checks passed.
		final Set<ValidationId> executedValidations = new HashSet<>();
		for (final IDataValidation datavalidation : problemsReport.getExecutedValidations()) {
			executedValidations.add(createValidationId(datavalidation));
		}

		final Set<ValidationMessage> messages = new HashSet<>();
		// One label provider serves the whole report; the locale is read from localeContext for
		// each message.
		final DataProblemLabelProvider labelProvider = new DataProblemLabelProvider(logicalModel, dataAccessModel, dataManager);
		for (final DataProblem problem : problemsReport.getDataProblems()) {
			final ValidationId validationId = createValidationId(problem.getDataValidation());
			final ChangeTrigger changeTrigger = computeChangeTrigger(problem.getDataValidation());
			final Severity severity = computeSeverity(problem.getDataValidation());
			final String errorMessage = labelProvider.getMessage(problem, localeContext.getLocale());

			messages.add(new DefaultValidationMessage(validationId, changeTrigger, severity, errorMessage,
					problem.getInvolvedSelectExpressions()));
		}

		return new ValidationResult(executedValidations, messages);
	}

	/**
	 * Problems from PreventPersistDataValidation are FATAL; all other problems are ERROR.
	 */
	private Severity computeSeverity(final IDataValidation dataValidation) {
		if (dataValidation instanceof PreventPersistDataValidation) {
			return Severity.FATAL;
		} else {
			return Severity.ERROR;
		}
	}

	/**
	 * Order matters: the prevent-persist kind maps to ON_VALUE_CHANGE, the concurrent-change kind
	 * maps to MANUAL, and only the remaining validations are looked up among the task's
	 * declarations.
	 */
	private ChangeTrigger computeChangeTrigger(final IDataValidation validation) {
		if (validation instanceof PreventPersistDataValidation) {
			return ChangeTrigger.ON_VALUE_CHANGE;
		} else if (validation instanceof IConcurrentChangeValidation) {
			return ChangeTrigger.MANUAL;
		} else {
			// Any other validation must be declared on the current task (the concurrent-change
			// check, run only on the manual trigger, is not); one that is not declared there throws,
			// so the whole conversion fails.
			final IDETask deTask = (IDETask) activityTask.getHumanTask();

			for (final IDETaskValidation dataValidation : deTask.getValidations()) {
				// Matching uses equals, and the first declared entry found decides the trigger.
				if (dataValidation.getValidation().equals(validation)) {
					return TriggerConversionUtil.convertTrigger(dataValidation.getTrigger());
				}
			}
			throw new IllegalArgumentException("Unknown Validation for current task " + validation);
		}
	}

	/**
	 * Builds the id from constraint type and name, for both executed validations and messages, so
	 * the two can be matched against each other.
	 */
	public ValidationId createValidationId(final IDataValidation validation) {
		return new ValidationId(validation.getConstraintType(), validation.getConstraintName());
	}
}
