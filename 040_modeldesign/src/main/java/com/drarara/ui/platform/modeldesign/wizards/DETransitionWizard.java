/*
 * Creates the transition of a data-entry workflow by adding it to the owning DataEntryWorkflow;
 * the owner subject must be of that type.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.HumanTaskTransition;

public class DETransitionWizard extends HumanTaskTransitionWizard {

	@Override
	protected HumanTaskTransition createTransition() {
		DataEntryWorkflow wflow = (DataEntryWorkflow) getOwnerSubject();
		return wflow.addDETransition();
	}

}
