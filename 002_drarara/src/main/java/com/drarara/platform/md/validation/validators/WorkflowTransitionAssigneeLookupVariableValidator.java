package com.drarara.platform.md.validation.validators;

import com.drarara.commons.util.i18n.LocalizedMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.IValidator;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.logical.ModelVariableType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTransition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checks the variable a workflow transition looks its candidate assignees up with: it must be a
 * text variable of the model of the workflow (its value names the users or roles). The model
 * domain registers it for that property of the transitions.
 */
public final class WorkflowTransitionAssigneeLookupVariableValidator implements IValidator {

	@Override
	public ValidationReport validate(final Object pObjectToValidate, final IValidationContext pValidationContext) {
		// The cast expects only transitions to be passed in; any other object throws
		// ClassCastException.
		final WorkflowTransition transition = (WorkflowTransition) pObjectToValidate;
		if (isValid(transition)) {
			return new ValidationReport();
		}
		// The message arguments are the variable name and then the transition's display name.
		return new ValidationReport(new ValidationMessage<>(transition, Severity.ERROR, new LocalizedMessage(getClass().getClassLoader(),
				"com.drarara.platform.md.i18n.messages", "WorkflowTransitionAssigneeLookupVariableValidator_Invalid", //$NON-NLS-1$ //$NON-NLS-2$
				transition.getCandidateAssigneeLookupVariable(), transition.getDisplayName())));
	}

	/**
	 * @return the names of the variables a transition of the workflow may look its assignees up
	 *         with, sorted
	 */
	public static List<String> getValidVariableNames(final Workflow pWorkflow) {
		final List<String> names = new ArrayList<>();
		// A null workflow or model gives an empty list. Any non-empty lookup variable is then
		// invalid.
		final Model model = pWorkflow == null ? null : pWorkflow.getModel();
		if (model != null) {
			for (final ModelEditionVariable variable : model.getModelEditionVariables()) {
				// Nameless variables are skipped, and a variable with no type counts as text.
				if (variable.getName() != null
						&& (variable.getType() == null || variable.getType() == ModelVariableType.STRING)) {
					names.add(variable.getName());
				}
			}
		}
		// Sorted so that callers get the names in a stable order.
		Collections.sort(names);
		return names;
	}

	/**
	 * @return true when the transition names no lookup variable, or one of the valid ones
	 */
	public static boolean isValid(final WorkflowTransition pTransition) {
		final String variable = pTransition.getCandidateAssigneeLookupVariable();
		// Null or empty means no lookup, which always passes.
		return variable == null || variable.isEmpty() || getValidVariableNames(pTransition.getWorkflow()).contains(variable);
	}
}
