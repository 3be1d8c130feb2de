/*
 * JFace action labelled with a log part's title that opens that same part in the log console view
 * when run.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.ui.platform.console.views.console.LogConsoleView;
import com.drarara.ui.platform.console.views.console.LogWorkbenchPart;

import org.eclipse.jface.action.Action;

public class OpenPartAction extends Action {

	private LogWorkbenchPart mPart;
	private LogConsoleView mView;

	public OpenPartAction(LogWorkbenchPart pPart, LogConsoleView pView) {
		super();
		mPart = pPart;
		mView = pView;
		// The title is read once here, so a later title change does not update the label.
		setText(pPart.getTitle());
	}

	@Override
	public void run() {
		mView.openPart(mPart);
	}

}
