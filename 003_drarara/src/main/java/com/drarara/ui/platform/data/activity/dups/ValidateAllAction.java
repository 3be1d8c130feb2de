/*
 * Action that asks the task service to validate everything in the activity, then refreshes the
 * viewer. It runs via SafeRunner, which reports any failure.
 */
package com.drarara.ui.platform.data.activity.dups;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;

class ValidateAllAction extends Action {

	ValidateAllAction(DupsTaskFormPage.DupsTaskActions dupsTaskActions, String text, int style) {
		super(text, style);
		actions = dupsTaskActions;
	}

	final DupsTaskFormPage.DupsTaskActions actions;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		SafeRunner.run(new ValidateAllRunnable(this));
	}

	protected void validateAll() {
		// No selection is read here. Validation covers the whole task.
		this.actions.formPage.dupsTaskService.validateAll();
		this.actions.formPage.refreshViewerData();
	}
}
