/*
 * JFace action that clears the logs shown on the log console view's current page, with a localized
 * label and tooltip and an erase icon.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.ui.platform.console.ConsoleIcons;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.views.console.ExecutionMonitorConsolePage;
import com.drarara.ui.platform.console.views.console.LogConsoleView;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.part.IPage;

public class ClearLogAction extends Action {

	/**
	 * The view is queried on every run, so whichever page is current at that moment is cleared.
	 */
	private LogConsoleView mView;

	public ClearLogAction(LogConsoleView pView) {
		super();
		mView = pView;
		setText(Messages.getString("ClearLogAction_Label",RWT.getLocale()));
		setToolTipText(Messages.getString("ClearLogAction_Description",RWT.getLocale()));
		setImageDescriptor(ConsoleIcons.ERASE.getImageDescriptor());
	}

	@Override
	public void run() {
		IPage page = mView.getCurrentPage();
		// Any other page type, including no page at all, is ignored, so the action does nothing
		// without a console page.
		if (page instanceof ExecutionMonitorConsolePage) {
			ExecutionMonitorConsolePage consolePage = (ExecutionMonitorConsolePage) page;
			consolePage.clearLogs();
		}
	}

}
