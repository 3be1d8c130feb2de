/*
 * Action that moves the form page's selected masters to a new golden through the task service,
 * then refreshes the viewer. The work runs via SafeRunner.
 */
package com.drarara.ui.platform.data.activity.dups;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;

class MoveToNewGoldenAction extends Action {

	MoveToNewGoldenAction(DupsTaskFormPage.DupsTaskActions dupsTaskActions, String text, int style) {
		super(text, style);
		actions = dupsTaskActions;
	}

	final DupsTaskFormPage.DupsTaskActions actions;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// SafeRunner reports exceptions from the runnable instead of letting them escape run().
		SafeRunner.run(new MoveToNewGoldenRunnable(this));
	}

	protected void moveToNewGolden() {
		// The refresh follows the service call so the viewer shows the new grouping.
		this.actions.formPage.dupsTaskService.moveToNewGolden(this.actions.formPage.getSelectedMasters());
		this.actions.formPage.refreshViewerData();
	}
}
