/*
 * Handles a workbench command by opening the license key wizard in a dialog whose parent is the
 * shell of the active workbench window; the handler keeps no state between calls and yields no
 * result.
 */
package com.drarara.ui.platform.product;

import com.drarara.ui.platform.product.wizards.LicenseKeyWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * License Key Handler
 * 
 */
public class LicenseKeyHandler extends AbstractHandler {
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// get active window
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// open wizard
		Shell shell = window.getShell();
		// The wizard is created fresh on each execution, so no entries carry over from a previous
		// opening of the dialog.
		WizardDialog wizard = new WizardDialog(shell, new LicenseKeyWizard());

		wizard.open();
		// Handlers return null here because the command framework reserves the execution result.
		return null;
	}

}
