package com.drarara.platform.md.util.wflow;

import com.drarara.platform.md.domain.model.DupsWorkflow;

/**
 * The choices for a v3 duplicates-management workflow, upgraded to a duplicates manager.
 */
public class DupsWorkflowUpgradeRow extends AbstractHumanWorkflowUpgradeRow {

	/**
	 * The upgrade, actions and delete choices are read through the parent row class.
	 */
	private final DupsWorkflow mWorkflow;

	public DupsWorkflowUpgradeRow(final DupsWorkflow pWorkflow) {
		mWorkflow = pWorkflow;
	}

	public DupsWorkflow getWorkflow() {
		return mWorkflow;
	}
}
