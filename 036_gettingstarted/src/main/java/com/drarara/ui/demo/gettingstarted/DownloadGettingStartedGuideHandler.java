/*
 * Runs as a command handler that opens a dialog with HTML and PDF links to the Getting Started
 * Guide, parented to the active workbench window's shell.
 */
package com.drarara.ui.demo.gettingstarted;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the dialog for downloading the Getting Started Guide.
 */
public class DownloadGettingStartedGuideHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final DownloadGettingStartedGuideDialog dlg = new DownloadGettingStartedGuideDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		// The return code is ignored, because the dialog's only button just closes it.
		dlg.open();

		// The command produces no result, so null is returned.
		return null;
	}

}
