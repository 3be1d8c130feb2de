/*
 * Shows an IViewer in a modal JFace dialog: the viewer builds its widgets in the dialog area and
 * is loaded from the initial configuration, and pressing OK stores its formatted configuration for
 * getResult.
 */
package com.drarara.ui.platform.commons.dialog;

import com.drarara.semql.variableprovider.IViewer;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VariableProviderViewerDialog extends TrayDialog {

	private static final Logger sLogger = LoggerFactory.getLogger(VariableProviderViewerDialog.class);

	/**
	 * Variable Provider Viewer to open in the dialog
	 */
	private IViewer mViewer;
	
	/**
	 * The result variable provider config if ok in dialog.
	 */
	private String mResult;
	
	/**
	 * Initial configuration of the viewer.
	 */
	private String mInitialConfig;
	private String mTitle;
	
	public VariableProviderViewerDialog(Shell pParentShell, IViewer pViewer, String pTitle, String pInitialConfig) {
		super(pParentShell);
		mViewer = pViewer;
		mInitialConfig = pInitialConfig;
		mTitle = pTitle;
		
		// open() then returns only after the dialog closes, so getResult can be read right after
		// it.
		setBlockOnOpen(true);
	}


	@Override
	protected Control createDialogArea(Composite pParent) {
		getShell().setText(mTitle);
		Composite composite = (Composite) super.createDialogArea(pParent);
		
		mViewer.createContent(composite);
		// An unparsable configuration is only logged, and the dialog still opens.
		try {
			mViewer.parse(mInitialConfig);
		} catch (Exception e) {
			sLogger.warn("Variable Provider Plugin cannot parse configuration {}, the format is probably invalid", e);
		}
		return composite;
	}
		
	/**
	 * Null unless OK was pressed, since only okPressed assigns it.
	 */
	public String getResult() {
		return mResult;
	}
	
	@Override
	protected void okPressed() {
		// Read before super.okPressed closes the dialog and disposes the viewer's widgets.
		mResult = mViewer.format();
		super.okPressed();
	}
}
