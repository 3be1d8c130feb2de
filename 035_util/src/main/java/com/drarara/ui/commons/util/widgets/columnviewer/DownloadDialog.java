/*
 * Shows a resizable dialog with a single download link that serves a given byte array under a
 * given file name. show is the only way to build one: it attaches a SimpleDownloadCallback,
 * creates the dialog and opens its shell. The callback may be set before or after the widget
 * exists, so both setDownloadCallback and createDialogArea pass it to the widget, whichever of
 * them runs second.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.SimpleDownloadCallback;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import com.drarara.ui.commons.util.download.Download;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DownloadDialog extends TrayDialog {

	private Download mDownloadWidget;
	private String mTitle;
	private String mDownloadLinkLabel;
	private SimpleDownloadCallback mDownloadCallback;

	private DownloadDialog(final Shell pShell, String pDialogTitle, String pDownloadLinkLabel) {
		super(pShell);
		mTitle = pDialogTitle;
		mDownloadLinkLabel = pDownloadLinkLabel;
	}

	@Override
	protected void setShellStyle(int newShellStyle) {
		// Adds resize and maximize to whatever style the caller or the superclass passes in.
		super.setShellStyle(newShellStyle | SWT.RESIZE | SWT.MAX);
	}

	@Override
	protected Control createDialogArea(final Composite pParent) {
		getShell().setText(mTitle);
		final Composite composite = (Composite) super.createDialogArea(pParent);

		mDownloadWidget = DownloadWidgetFactory.createDownloadWidget(composite, true);
		mDownloadWidget.setText(mDownloadLinkLabel);
		mDownloadWidget.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (mDownloadCallback != null) {
			mDownloadWidget.setDownloadCallback(mDownloadCallback);
		}
		return composite;
	}

	/**
	 * Only an OK button, set as the default; the dialog offers no cancel.
	 */
	protected void createButtonsForButtonBar(final Composite pParent) {
		createButton(pParent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
	}

	public static void show(final Shell pShell, final String pDialogTitle, final String pDownloadLinkLabel, final String pExportFileName, final byte[] pContentToDownload) {

		final DownloadDialog dialog = new DownloadDialog(pShell, pDialogTitle, pDownloadLinkLabel);
		dialog.setDownloadCallback(new SimpleDownloadCallback(pExportFileName, pContentToDownload));
		// the shell only exists once the dialog has been created
		dialog.create();
		// Opens the shell directly, so show returns without waiting for the user to press OK.
		dialog.getShell().open();
	}
	
	private void setDownloadCallback(SimpleDownloadCallback pSimpleDownloadCallback) {
		mDownloadCallback = pSimpleDownloadCallback;
		if (mDownloadWidget != null) {
			mDownloadWidget.setDownloadCallback(mDownloadCallback);
		}
	}

}
