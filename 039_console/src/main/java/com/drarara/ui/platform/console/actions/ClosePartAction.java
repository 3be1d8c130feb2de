/*
 * JFace action that closes the workbench part behind the log console view's current page, with a
 * localized label and tooltip and a delete icon.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.views.console.ExecutionMonitorConsolePage;
import com.drarara.ui.platform.console.views.console.LogConsoleView;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.part.IPage;

public class ClosePartAction extends Action {

	/**
	 * The current page is read from this view on each run rather than fixed at construction.
	 */
	private LogConsoleView mView;

	public ClosePartAction(LogConsoleView pView) {
		super();
		mView = pView;
		setText(Messages.getString("ClosePartAction_Label",RWT.getLocale()));
		setToolTipText(Messages.getString("ClosePartAction_Tooltip",RWT.getLocale()));
		setImageDescriptor(CommonIcons.DELETE.getImageDescriptor());
	}

	@Override
	public void run() {
		IPage page = mView.getCurrentPage();
		// Only an ExecutionMonitorConsolePage exposes the workbench part to close; any other or
		// absent page leaves the view unchanged.
		if (page instanceof ExecutionMonitorConsolePage) {
			ExecutionMonitorConsolePage consolePage = (ExecutionMonitorConsolePage) page;
			// The view performs the close, given the part that the page reports.
			mView.closePart(consolePage.getWorkbenchPart());
		}
	}
}
