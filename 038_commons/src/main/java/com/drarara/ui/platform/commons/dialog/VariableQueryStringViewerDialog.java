package com.drarara.ui.platform.commons.dialog;

import com.drarara.semql.variableprovider.ui.VariableQueryStringViewer;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Edits the query string of a variable with the query string viewer of its variable provider.
 */
public class VariableQueryStringViewerDialog extends TrayDialog {

	private static final Logger sLogger = LoggerFactory.getLogger(VariableQueryStringViewerDialog.class);

	private final VariableQueryStringViewer mViewer;
	private final String mTitle;
	private final String mInitialQueryString;
	/**
	 * The query string built by the viewer when OK was pressed, null otherwise.
	 */
	private String mResult;

	public VariableQueryStringViewerDialog(Shell pParentShell, VariableQueryStringViewer pViewer, String pTitle,
			String pInitialQueryString) {
		super(pParentShell);
		mViewer = pViewer;
		mTitle = pTitle;
		mInitialQueryString = pInitialQueryString;
		// open() waits for the close, so getResult can be read as soon as open returns.
		setBlockOnOpen(true);
	}

	@Override
	protected Control createDialogArea(Composite pParent) {
		getShell().setText(mTitle);
		Composite composite = (Composite) super.createDialogArea(pParent);
		// The viewer's widgets must exist before the query string is loaded into them.
		mViewer.createContent(composite);
		// A query string the viewer cannot read is only logged: the dialog opens on the viewer's
		// empty content.
		try {
			mViewer.loadQueryString(mInitialQueryString);
		} catch (RuntimeException e) {
			sLogger.warn("The variable provider viewer cannot read the query string {}", mInitialQueryString, e); //$NON-NLS-1$
		}
		return composite;
	}

	/**
	 * Null after Cancel or any close other than OK.
	 */
	public String getResult() {
		return mResult;
	}

	@Override
	protected void okPressed() {
		// Read before the widgets are disposed by the close
		mResult = mViewer.buildQueryString();
		super.okPressed();
	}
}
