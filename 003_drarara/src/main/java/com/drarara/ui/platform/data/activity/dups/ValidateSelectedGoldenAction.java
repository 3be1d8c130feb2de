/*
 * Action that validates the form page's selected golden through the task service, then refreshes
 * the viewer. It runs via SafeRunner, which reports failures.
 */
package com.drarara.ui.platform.data.activity.dups;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;

class ValidateSelectedGoldenAction extends Action {

	ValidateSelectedGoldenAction(DupsTaskFormPage.DupsTaskActions dupsTaskActions, String text, int style) {
		super(text, style);
		actions = dupsTaskActions;
	}

	final DupsTaskFormPage.DupsTaskActions actions;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		SafeRunner.run(new ValidateSelectedGoldenRunnable(this));
	}

	protected void validateGoldens() {
		// Unlike the current-page action, this validates only the selected golden.
		this.actions.formPage.dupsTaskService.validate(this.actions.formPage.getSelectedGolden());
		this.actions.formPage.refreshViewerData();
	}
}
