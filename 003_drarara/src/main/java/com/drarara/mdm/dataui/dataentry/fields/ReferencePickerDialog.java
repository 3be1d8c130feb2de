/*
 * Modal, resizable dialog that embeds a business object browser for choosing a reference for a
 * ReferencePickerFormField. Its button bar holds a left-aligned Clear button, which sets the
 * field's reference to null, and a right-aligned Cancel button. Each call to close is queued on
 * the display, and the queued run disposes the browser before the shell closes.
 */
package com.drarara.mdm.dataui.dataentry.fields;

import com.drarara.mdm.dataui.bo.browsing.AbstractBusinessObjectBrowser;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class ReferencePickerDialog extends TrayDialog {
	final ReferencePickerFormField field;

	private final AbstractBusinessObjectBrowser browser;

	ReferencePickerDialog(final ReferencePickerFormField field,
			final Shell parentShell,
			final AbstractBusinessObjectBrowser browser) {
		super(parentShell);
		this.field = field;
		this.browser = browser;
	}

	@Override
	protected void setShellStyle(final int newShellStyle) {
		super.setShellStyle(DialogSizeUtils.resizableShellStyle(newShellStyle));
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		// open creates the contents before it decides whether to block, so setting this here still
		// makes open wait until the dialog closes.
		setBlockOnOpen(true);
		getShell().setText(this.field.getDialogTitle());

		final Composite content = (Composite) super.createDialogArea(parent);
		// Only a 5-pixel left margin is kept around the browser.
		GridLayoutFactory.fillDefaults().extendedMargins(5, 0, 0, 0)
				.applyTo(content);

		GridDataFactory.fillDefaults().grab(true, true)
				.applyTo(this.browser.createControl(content));

		return content;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parentComposite) {
		((GridLayout) parentComposite.getLayout()).numColumns = 1;

		// The button bar's grid is reset to one column for the Clear button. createButton then
		// adds a second column for Cancel, so both buttons share one row.
		GridDataFactory.fillDefaults().grab(true, false)
				.applyTo(parentComposite);

		final Button clearButton = new Button(parentComposite, SWT.NONE);
		clearButton.setData(RWT.CUSTOM_VARIANT, "formFieldLabel"); //$NON-NLS-1$
		clearButton.setText(Messages.getString(
				"AbstractDetailDialog_ClearButton_Label", RWT.getLocale())); //$NON-NLS-1$

		clearButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Clearing writes null to the field's reference and then closes the dialog through
				// the same deferred path as Cancel.
				ReferencePickerDialog.this.field.setReferenceValue(null);
				close();
			}
		});

		final Button cancelButton = this.createButton(parentComposite,
				IDialogConstants.get().CANCEL_ID,
				IDialogConstants.get().CANCEL_LABEL, false);

		GridDataFactory.fillDefaults().grab(true, false)
				.align(SWT.LEFT, SWT.CENTER).applyTo(clearButton);

		GridDataFactory.fillDefaults().grab(false, false)
				.align(SWT.RIGHT, SWT.CENTER).applyTo(cancelButton);
	}

	@Override
	protected Point getInitialSize() {
		return DialogSizeUtils.LARGE_DIALOG_SIZE;
	}

	/**
	 * The browser is disposed before the shell closes; this runs only from the runnable queued by
	 * close.
	 */
	final void doClose() {
		this.browser.dispose();
		super.close();
	}

	@Override
	public boolean close() {
		// Closing is deferred to the display's event loop.
		getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				doClose();
			}
		});
		// Returns true at once, although the dialog only closes when the queued runnable runs.
		return true;
	}
}
