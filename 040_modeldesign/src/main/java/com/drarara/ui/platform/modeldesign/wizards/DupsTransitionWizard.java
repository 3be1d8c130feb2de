/*
 * Makes the transition wizard add its new transition to the owning dups workflow, casting the
 * owner subject to DupsWorkflow.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.HumanTaskTransition;

/**
 * This wizard allows to create a humanTaskTransition.
 * 
 */
public class DupsTransitionWizard extends HumanTaskTransitionWizard {
	@Override
	protected HumanTaskTransition createTransition() {
		DupsWorkflow wflow = (DupsWorkflow) getOwnerSubject();
		return wflow.addDupsTransition();
	}
}
