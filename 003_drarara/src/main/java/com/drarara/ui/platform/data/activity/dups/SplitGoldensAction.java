/*
 * Action that splits the form page's selected golden through the task service, then refreshes the
 * viewer. It runs under SafeRunner, so failures are reported, not thrown.
 */
package com.drarara.ui.platform.data.activity.dups;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;

class SplitGoldensAction extends Action {

	SplitGoldensAction(DupsTaskFormPage.DupsTaskActions dupsTaskActions, String text, int style) {
		super(text, style);
		actions = dupsTaskActions;
	}

	final DupsTaskFormPage.DupsTaskActions actions;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		SafeRunner.run(new SplitGoldensRunnable(this));
	}

	protected void splitGoldens() {
		// The split acts on the selected golden only. The refresh after it shows the result.
		this.actions.formPage.dupsTaskService.splitGoldens(this.actions.formPage.getSelectedGolden());
		this.actions.formPage.refreshViewerData();
	}
}
