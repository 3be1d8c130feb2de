/*
 * Opens a log part in the log console view for each selected engine part. The action is enabled
 * only for a non-empty selection whose every element is an IManagedEnginePart with no owned parts.
 * Running it shows the view, then opens one LogWorkbenchPart per element, named by the part's full
 * name. Authorization requires READ or READ_WRITE access to JobLog.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.platform.management.monitoring.IManagedEnginePart;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.console.views.console.LogConsoleView;
import com.drarara.ui.platform.console.views.console.LogWorkbenchPart;

import java.util.Collection;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * This action opens the log console for each selected engine part that has no
 * owned parts.
 */
public class OpenLogConsoleAction extends AbstractMDAAction {

	public static final String ID = "com.drarara.ui.platform.console.OpenConsole";

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// An empty selection is rejected here, because the loop alone would return true for it.
		if (pActionSelection.isEmpty()) {
			return false;
		}
		for (Object sel : pActionSelection.getElements()) {
			if (!(sel instanceof IManagedEnginePart)) {
				return false;
			}
			
			// A null owned-parts collection counts as having none; for example, one part with two
			// owned parts disables the action for the whole selection.
			Collection<IManagedEnginePart> childs = ((IManagedEnginePart)sel).getOwnedParts();
			if (childs != null && !childs.isEmpty()){
				return false;
			}
		}
		
		return true;
	}

	/**
	 * This method does nothing. No interface should be associated to this action.
	 */
	@Override
	public Class<?>[] getAcceptedClasses() {
		return null;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchWindow dwindow = workbench.getActiveWorkbenchWindow();
		try {
			// The cast assumes the view with this ID is a LogConsoleView.
			final LogConsoleView view = (LogConsoleView)dwindow.getActivePage().showView("com.drarara.ui.platform.console.logView");
			for(Object selection : pActionSelection.getElements()) {
				IManagedEnginePart part = (IManagedEnginePart) selection;
				// A new LogWorkbenchPart is built on every run from the view's site and the part's
				// full name.
				final LogWorkbenchPart logWorkBenchPart = new LogWorkbenchPart(view.getSite(),part.getFullName());
				view.openPart(logWorkBenchPart);
			}

		} catch (PartInitException e) {
			// A view that fails to initialize is rethrown unchecked, and no parts are opened.
			throw new IllegalStateException(e);
		}
		return null;
		
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		// The same JobLog check as OpenJobLogAction: only READ and READ_WRITE pass.
		final IMDASecurityProvider.MDAAccessType access = getAccessType(JobLog.class);
		if (access != IMDASecurityProvider.MDAAccessType.READ_WRITE
				&& access != IMDASecurityProvider.MDAAccessType.READ) {
			return false;
		}

		return true;
	}
}
