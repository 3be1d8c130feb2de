/*
 * Asks the owning step to rebuild its step transition validations. The base create-action resolves
 * a modify context from the selection, using AbstractStep as the owner type and
 * StepTransitionValidation as the child type.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.StepTransitionValidation;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class StepTransitionValidationSynchronizeAction extends AbstractCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return StepTransitionValidation.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return AbstractStep.class;
	}

	@Override
	public Object executeAction(ActionSelection actionSelection) {
		final ModifyActionContext modifyActionContext = getActionContext(actionSelection);
		// With no resolvable context there is no owner to synchronize, so the action stops and
		// returns null.
		if (modifyActionContext == null) {
			return null;
		}
		// The cast to AbstractStep is valid because getOwnerClass names that type for the context
		// lookup, and the synchronized step becomes the result.
		final AbstractStep step = (AbstractStep) modifyActionContext.getOwner();
		step.synchronizeStepTransitionValidations();
		return step;

	}

}
