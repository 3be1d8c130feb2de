/*
 * Action that validates the goldens shown on the viewer's current page, then refreshes the viewer.
 * It runs through SafeRunner, which reports failures.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.platform.data.core.datamgr.IDataRow;

import java.util.List;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;

class ValidateCurrentPageGoldensAction extends Action {

	ValidateCurrentPageGoldensAction(DupsTaskFormPage.DupsTaskActions dupsTaskActions, String text, int style) {
		super(text, style);
		actions = dupsTaskActions;
	}

	final DupsTaskFormPage.DupsTaskActions actions;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		SafeRunner.run(new ValidateCurrentPageGoldensRunnable(this));
	}

	protected void validateGoldens() {
		// Only the goldens on the page being displayed are taken. Rows on other pages and the
		// current selection are left out.
		List<IDataRow> dataRows = this.actions.formPage.dupsQueryViewer.getCurrentPageGoldenDataRows();
		this.actions.formPage.dupsTaskService.validate(dataRows);
		this.actions.formPage.refreshViewerData();
	}
}
