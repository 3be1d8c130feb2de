/*
 * JFace action that, when run, collects the golden data rows on the query viewer's current page,
 * passes them to the dups task service for validation, then refreshes the page, with SafeRunner
 * handling any exception thrown.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.platform.data.core.datamgr.IDataRow;

import java.util.List;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.SafeRunnable;

class ValidateCurrentPageAction extends Action {
	
	final DupsTaskFormPage.DupsTaskActions actions;

	ValidateCurrentPageAction(final DupsTaskFormPage.DupsTaskActions actions, String text, int as) {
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
		List<IDataRow> dataRows = actions.page.mDupsQueryViewer.getCurrentPageGoldenDataRows();
		actions.page.mDupsTaskService.validate(dataRows); 
		// Refresh runs only after validate returns; if validate throws, SafeRunner handles it and
		// the page is left unrefreshed.
		actions.page.refreshData();
	}
}
