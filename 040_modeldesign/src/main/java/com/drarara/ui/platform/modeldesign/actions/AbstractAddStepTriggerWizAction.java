/*
 * Configures the create-wizard action for step triggers: new objects are created as
 * AbstractStepTrigger children under an AbstractStep owner, and concrete subclasses complete the
 * action.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.AbstractStepTrigger;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;

/**
 * Abstract Action for executing the new wizard for step trigger
 *
 *
 */
public abstract class AbstractAddStepTriggerWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// The owner type decides which selected subject the new trigger is attached to.
		return AbstractStep.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return AbstractStepTrigger.class;
	}

}
