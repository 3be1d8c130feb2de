package com.drarara.ui.commons.util.rcp;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog box which can be customized.
 * Allows to:
 * 	-Increase width
 * 	-Set a specific initial location
 *
 */
public class HelpMessageDialog extends MessageDialog {

	private Point mInitialLocation;
	private int mWidthToAdd;

	/**
	 * 
	 * @param pParentShell
	 *            the shell
	 * @param pDialogTitle
	 *            the dialog title
	 * @param pDialogMessage
	 *            the message
	 * @param pInitialLocation
	 *            the initial location of the dialog, or null for the default one.
	 */
	public HelpMessageDialog(final Shell pParentShell, final String pDialogTitle, final String pDialogMessage,
			Point pInitialLocation) {

		// The icon is null because INFORMATION sets the dialog image; the single OK button is the
		// default at index 0.
		super(pParentShell, pDialogTitle, null, pDialogMessage, MessageDialog.INFORMATION,
				new String[] { IDialogConstants.get().OK_LABEL }, 0);

		// Change SHELL style to make it non-modal.
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER);
		// open() returns at once, so callers must not expect the dialog to be closed when it
		// returns.
		setBlockOnOpen(false);
		mInitialLocation = pInitialLocation;
	}

	/**
	 * The width to add to the dialog initial size.
	 * 
	 * @param pWidthToAdd
	 *            the width to add
	 */
	public void setWidthToAdd(int pWidthToAdd) {
		mWidthToAdd = pWidthToAdd;
	}

	@Override
	protected Point getInitialLocation(Point pInitialSize) {
		if (mInitialLocation == null) {
			return super.getInitialLocation(pInitialSize);
		}
		// This location is used as given, without the parent's adjustment from the initial size.
		return mInitialLocation;
	}

	@Override
	protected Point getInitialSize() {
		Point initialSize = super.getInitialSize();
		// Zero or negative values leave the computed size unchanged; a value of 50 on a 400-wide
		// size gives 450.
		if (mWidthToAdd > 0) {
			initialSize = new Point(initialSize.x + mWidthToAdd, initialSize.y);
		}
		return initialSize;
	}

	@Override
	protected Control createMessageArea(Composite pComposite) {
		// Temporarily set message to null so that the parent does not create
		// its own message label, then use a markup enabled one instead
		String msg = message;
		// With message null the parent skips creating its own label and keeps the one assigned
		// below.
		message = null;

		// Must be assigned before super.createMessageArea so that the parent builds the image
		// beside this label.
		messageLabel = new Label(pComposite, getMessageLabelStyle());

		// The 300 dialog units hint sets the wrap width of the text.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false)
				.hint(convertHorizontalDLUsToPixels(300), SWT.DEFAULT).applyTo(messageLabel);

		Control control = super.createMessageArea(pComposite);

		// Restore message to set it within the markup enabled label created.
		message = msg;
		// Markup must be enabled before setText, and the message text is rendered as markup, so it
		// must be valid markup.
		messageLabel.setData(RWT.MARKUP_ENABLED, true);
		messageLabel.setText(message);
		return control;
	}
}
