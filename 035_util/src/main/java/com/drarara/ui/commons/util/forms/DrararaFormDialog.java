package com.drarara.ui.commons.util.forms;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Dialog that contains a form.
 */
public abstract class DrararaFormDialog extends TrayDialog {

	private FormToolkit mFormToolkit;

	/**
	 * Create the dialog.
	 * 
	 * @param pShell
	 *            the parent shell
	 */
	public DrararaFormDialog(Shell pShell) {
		super(pShell);
	}

	/**
	 * Create the dialog area
	 * 
	 * @param parent
	 *            the parent composite
	 * @return the created control
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		// The toolkit is kept in a field because close() must dispose it. The colors come from the
		// Drarara palette for this display.
		mFormToolkit = new FormToolkit(DrararaFormColors.createFormColors(parent.getDisplay()));
		final ScrolledForm sform = mFormToolkit.createScrolledForm(parent);
		// Fill and grab in both directions so the scrolled form takes all the space the dialog
		// area offers.
		sform.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final ManagedForm managedForm = new ManagedForm(mFormToolkit, sform);
		// Subclasses build their widgets here, before the dialog font is applied, so the font also
		// reaches the controls they create.
		createFormContent(managedForm);
		applyDialogFont(sform.getBody());
		return sform;
	}

	/**
	 * Creates the content of this form.
	 * 
	 * @param pManagedForm
	 *            the managed form
	 */
	protected abstract void createFormContent(IManagedForm pManagedForm);

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	@Override
	public boolean close() {
		// The toolkit is disposed after the dialog closes, whatever close returns. If
		// createDialogArea never ran, mFormToolkit is null here.
		final boolean rcode = super.close();
		mFormToolkit.dispose();
		return rcode;
	}
}
