package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.HumanTask;

/**
 * This wizard allows to create a dups workflow human task.
 * 
 */
public class DupsTaskWizard extends HumanTaskWizard {

	@Override
	protected HumanTask createTask() {
		// The owner must be a DupsWorkflow, otherwise this cast throws.
		DupsWorkflow wflow = (DupsWorkflow) getOwnerSubject();
		return wflow.addDupsTask();
	}
}
