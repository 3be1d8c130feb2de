/*
 * Shows a modal error dialog when the platform is not ready, with an error icon and description
 * below a subtitle. One button checks the status again and the other logs out. The OK button uses
 * the inherited handling and closes the dialog with OK, while Cancel closes the dialog and then
 * logs the session out.
 */
package com.drarara.ui.platform.product.design;

import com.drarara.ui.commons.util.rwt.RWTApplicationUtils;
import com.drarara.ui.platform.product.i18n.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PlatformNotReadyErrorDialog extends TitleAreaDialog {

	private String mTitle;
	private String mErrorDescription;
	private String mSubTitle;

	public PlatformNotReadyErrorDialog(Shell pParentShell, String pTitle, String pSubTitle, String pErrorDescription) {
		super(pParentShell);
		mTitle = pTitle;
		mSubTitle = pSubTitle;
		mErrorDescription = pErrorDescription;
	}

	@Override
	protected void setShellStyle(int pNewShellStyle) {
		// The argument is ignored, and a fixed style is always applied: resizable, titled,
		// bordered and application-modal.
		super.setShellStyle(SWT.RESIZE | SWT.TITLE | SWT.APPLICATION_MODAL | SWT.BORDER);
	}
	
	@Override
	protected Control createDialogArea(Composite pParent) {
		Composite superCompo = (Composite) super.createDialogArea(pParent);
		// setTitle writes the subtitle into the title area, while the shell text carries mTitle.
		setTitle(mSubTitle);
		getShell().setText(mTitle);
		CLabel errorLabel = new CLabel(superCompo, SWT.NONE);
		errorLabel.setImage(getShell().getDisplay().getSystemImage(SWT.ICON_ERROR));
		errorLabel.setText(mErrorDescription);
		return superCompo;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite pParent) {
		
		// OK is the default button, so pressing Enter triggers the recheck.
		createButton(pParent, IDialogConstants.OK_ID, Messages.getString("PlatformNotReadyErrorDialog_ReCheckPlatformStatus", RWT.getLocale()), true);
		createButton(pParent, IDialogConstants.CANCEL_ID, Messages.getString("PlatformNotReadyErrorDialog_LogOut", RWT.getLocale()), false);
	}
	
	@Override
	protected void cancelPressed() {
		super.cancelPressed();
		// Logout runs after super.cancelPressed has closed the dialog, and it uses the parent
		// shell, which outlives the dialog.
		RWTApplicationUtils.doLogoutApplication(getParentShell());
	}
}
