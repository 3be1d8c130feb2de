/*
 * Shows a text in a resizable, maximizable dialog with one multi-line, wrapping field that is
 * editable or read-only. The caller passes the initial text, an optional title and character
 * limit, opens the dialog and then reads getText. okPressed copies the field into mText before
 * closing, so getText returns the initial text unless OK was pressed. A read-only dialog shows
 * only an OK button.
 */
package com.drarara.ui.commons.util.widgets.grid;

import com.drarara.ui.commons.util.i18n.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextDetailDialog extends TrayDialog {

	private Text mTextComponent;
	/**
	 * Maximum number of characters in the field; null sets no limit.
	 */
	private Integer mLimit;
	private String mTitle;
	private boolean mEditable;
	private String mText;

	public TextDetailDialog(Shell pShell, String pTitle, String pInitalText, Integer pLimit, boolean pEditable) {
		super(pShell);
		mEditable = pEditable;
		mText = pInitalText;
		mLimit = pLimit;
		mTitle = pTitle;
	}

	@Override
	protected void setShellStyle(int pNewShellStyle) {
		// Adds resize and maximize to whatever style the base dialog asks for.
		super.setShellStyle(pNewShellStyle | SWT.RESIZE | SWT.MAX);
	}

	public String getText() {
		return mText;
	}

	@Override
	protected void createButtonsForButtonBar(Composite pParent) {
		createButton(pParent, OK, IDialogConstants.get().OK_LABEL, true);
		if (mEditable) {
			createButton(pParent, CANCEL, IDialogConstants.get().CANCEL_LABEL, false);
		}
	}

	@Override
	protected Control createDialogArea(Composite pParent) {
		// The cast requires the parent to carry GridData; the hints give the area a preferred size
		// of 300 by 200.
		GridData data = (GridData) pParent.getLayoutData();
		data.widthHint = 300;
		data.heightHint = 200;

		if (mTitle == null) {
			// With no title, a localized default is read from Messages for the session locale.
			getShell().setText(Messages.getString("TextDetailDialog_Detail", RWT.getLocale()));
		} else {
			getShell().setText(mTitle);
		}

		Composite topContent = new Composite(pParent, SWT.NONE);
		topContent.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout topContentL = new GridLayout(1, false);
		topContentL.marginHeight = 5;
		topContentL.marginWidth = 5;
		topContent.setLayout(topContentL);

		mTextComponent = new Text(topContent, SWT.MULTI | SWT.BORDER | SWT.WRAP);
		GridData textGD = new GridData(GridData.FILL_BOTH);
		mTextComponent.setLayoutData(textGD);
		mTextComponent.setText(mText);
		if (mLimit != null) {
			mTextComponent.setTextLimit(mLimit.intValue());
		}

		// Both branches keep the field enabled, so read-only text can still be selected and
		// scrolled.
		if (mEditable) {
			mTextComponent.setEnabled(true);
			mTextComponent.setEditable(true);
		} else {
			mTextComponent.setEnabled(true);
			mTextComponent.setEditable(false);
		}
		mTextComponent.setFocus();
		return pParent;
	}

	@Override
	protected void okPressed() {
		// The text is read before super.okPressed closes the dialog and disposes the widget.
		mText = mTextComponent.getText();
		super.okPressed();
	}
}
