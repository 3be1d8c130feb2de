/*
 * Builds a JFace message dialog with an error icon and a single OK button. When the error list is
 * non-empty, its custom area is a read-only, scrollable text. The shell is made resizable so that
 * the list can be enlarged.
 */
package com.drarara.ui.platform.commons.dialog;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * An error dialog with a message and, below it, the list of the error messages, one per line.
 */
public class SimpleErrorMessagesDialog extends MessageDialog {

	private final List<String> mErrors;

	public SimpleErrorMessagesDialog(Shell pParentShell, String pTitle, String pMessage, List<String> pErrors) {
		// The title image is null, and index 0 makes OK, the only button, the default.
		super(pParentShell, pTitle, null, pMessage, MessageDialog.ERROR, new String[] { IDialogConstants.get().OK_LABEL }, 0);
		mErrors = pErrors;
		// RESIZE is added to the existing style bits rather than replacing them.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Opens the dialog and waits until it is closed.
	 */
	public static void openError(Shell pParentShell, String pTitle, String pMessage, List<String> pErrors) {
		new SimpleErrorMessagesDialog(pParentShell, pTitle, pMessage, pErrors).open();
	}

	@Override
	protected Control createCustomArea(Composite pParent) {
		// A null or empty list adds no custom area, so the dialog shows the message alone.
		if (mErrors == null || mErrors.isEmpty()) {
			return null;
		}
		Text errors = new Text(pParent, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		errors.setText(String.join("\n", mErrors)); //$NON-NLS-1$
		// The text spans two grid columns and takes any extra space; 500 by 200 is its preferred
		// size before the user resizes the dialog.
		GridDataFactory.fillDefaults().grab(true, true).hint(500, 200).span(2, 1).applyTo(errors);
		return errors;
	}
}
