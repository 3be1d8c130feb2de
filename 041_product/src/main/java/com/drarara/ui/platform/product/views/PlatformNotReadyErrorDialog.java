package com.drarara.ui.platform.product.views;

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

/**
 * "Fake" dialog used when the platform has some problem (cannot connect, repository not installed, license key invalid ...). 
 * The only possible action it to ask for re-checking the status (any other action has no sense), but logout with the current user
 * is still usefull. 
 */
class PlatformNotReadyErrorDialog extends TitleAreaDialog {
	

	/**
	 * Only a button to re-check the status and a log-out button are offered; closing the dialog
	 * lets the view re-check and prompt again.
	 */
	private String mTitle;
	private String mErrorDescription;
	private String mSubTitle;

	public PlatformNotReadyErrorDialog(final Shell pParentShell, final String pTitle, final String pSubTitle, final String pErrorDescription) {
		super(pParentShell);
		mTitle = pTitle;
		mSubTitle = pSubTitle;
		mErrorDescription = pErrorDescription;
	}
	
	@Override
	protected void setShellStyle(int pNewShellStyle) {
		// The requested style is ignored so the dialog is always application modal and resizable,
		// with no close button in the style set.
		super.setShellStyle( SWT.MODELESS | SWT.RESIZE | SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL );
	}

	@Override
	protected Control createDialogArea(Composite pParent) {
		final Composite superCompo = (Composite) super.createDialogArea(pParent);
		setTitle(mSubTitle);
		getShell().setText(mTitle);
		
		CLabel errorLabel = new CLabel(superCompo, SWT.NONE);
		errorLabel.setImage(getShell().getDisplay().getSystemImage(SWT.ICON_ERROR));
		errorLabel.setText(mErrorDescription);
	
		return superCompo;
	}

    protected void createButtonsForButtonBar(Composite pParent) {
        // OK just closes the dialog; the view then rebuilds and re-evaluates the platform status.
        createButton(pParent, IDialogConstants.OK_ID, Messages.getString("PlatformNotReadyErrorDialog_ReCheckPlatformStatus", RWT.getLocale()), true);
        createButton(pParent, IDialogConstants.CANCEL_ID, Messages.getString("PlatformNotReadyErrorDialog_LogOut", RWT.getLocale()), false);
    }

    @Override
    protected void cancelPressed() {
        // Logging out happens after the dialog has closed, using the parent shell.
        super.cancelPressed();
        RWTApplicationUtils.doLogoutApplication(getParentShell());
    }
    
}
