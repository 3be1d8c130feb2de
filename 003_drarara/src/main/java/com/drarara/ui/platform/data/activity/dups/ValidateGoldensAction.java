/*
 * JFace action that validates the golden the page reports as selected through the dups task
 * service, then refreshes the page, with SafeRunner handling any exception.
 */
package com.drarara.ui.platform.data.activity.dups;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.SafeRunnable;

class ValidateGoldensAction extends Action {
	
	final DupsTaskFormPage.DupsTaskActions actions;

	ValidateGoldensAction(final DupsTaskFormPage.DupsTaskActions actions, String text, int as) {
		super(text, as);
		this.actions = actions;
	}

	@Override
	public void run() { 
		SafeRunner.run(new SafeRunnable() {
			@Override
			public void run() throws Exception {
				validateGoldens();
			}
		});
	}

	protected void validateGoldens() {
		// If validate throws, refreshData is skipped.
		actions.page.mDupsTaskService.validate(actions.page.getSelectedGolden()); 
		actions.page.refreshData();
	}
}
