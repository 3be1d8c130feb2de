/*
 * Shows a wizard whose title bar has no close control and whose Cancel button is disabled once the
 * button bar is built.
 */
package com.drarara.ui.platform.product.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class WizardDialogNoCancel extends WizardDialog {

	public WizardDialogNoCancel(Shell pParentShell, IWizard pNewWizard) {
		super(pParentShell, pNewWizard);
		// No close trim, so the dialog cannot be dismissed from the title bar
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE | getDefaultOrientation());
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite pParent) {
		// The standard buttons must exist before Cancel can be fetched by its id and disabled.
		super.createButtonsForButtonBar(pParent);
		Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
		cancelButton.setEnabled(false);
	}
}
