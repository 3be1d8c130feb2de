/*
 * Base for resizable text-detail dialogs that keep an initial text and an editable flag for
 * subclasses; the flag decides whether a Cancel button is added next to OK.
 */
package com.drarara.ui.commons.util.widgets.grid;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractDetailDialog extends TrayDialog {

	protected boolean mEditable;

	protected String mText;

	public AbstractDetailDialog(final Shell pShell, final String pInitalText, final boolean pEditable) {
		super(pShell);
		mEditable = pEditable;
		mText = pInitalText;
	}

	@Override
	protected void setShellStyle(int newShellStyle) {
		super.setShellStyle(newShellStyle | SWT.RESIZE | SWT.MAX);
	}

	/**
	 * Returns mText as it stands; nothing in this class changes it after the constructor, so it is
	 * the initial text unless a subclass assigns it.
	 */
	public String getText() {
		return mText;
	}

	protected void createButtonsForButtonBar(final Composite pParent) {
		createButton(pParent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
		if (mEditable) {
			createButton(pParent, IDialogConstants.CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, false);
		}
	}
}
