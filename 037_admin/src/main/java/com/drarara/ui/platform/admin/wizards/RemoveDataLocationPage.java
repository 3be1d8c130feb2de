/*
 * Shows the first page of the data-location removal wizard: a wrapped confirmation message and a
 * checkbox asking whether to also drop the data. The checkbox state lives in dropSelected. The
 * wizard reads it through isDropSelected to decide whether finishing depends on the confirm page.
 * getNextPage uses it to allow or block advancing, and each toggle asks the container to
 * re-evaluate its buttons.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RemoveDataLocationPage extends WizardPage {

	protected RemoveDataLocationPage(DataLocation dataLoc) {
		super("RemoveDataLocationPage");
		setTitle(Messages.getString("RemoveDataLocationAction_ConfirmTitle", RWT.getLocale()));
		setDescription(Messages.getString("RemoveDataLocationAction_ConfirmDesc", RWT.getLocale()));
		// The image is chosen by the runtime class of the given data location, so dataLoc must not
		// be null.
		setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(dataLoc.getClass()));
	}

	/**
	 * Starts false, so the page offers no next page until the checkbox is ticked.
	 */
	private boolean dropSelected = false;

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(composite);

		Label label = new Label(composite, SWT.LEFT | SWT.WRAP);
		GridDataFactory.fillDefaults().hint(400, SWT.DEFAULT).applyTo(label);
		label.setText(Messages.getString("RemoveDataLocationAction_ConfirmMessage", RWT.getLocale()));

		Button button = new Button(composite, SWT.CHECK);
		button.setText(Messages.getString("RemoveDataLocationPage_Checkbox", RWT.getLocale()));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dropSelected = button.getSelection();
				// Without this refresh, Next and Finish would keep the enablement computed before
				// the toggle.
				getWizard().getContainer().updateButtons();
			}
		});

		setControl(composite);
	}

	public boolean isDropSelected() {
		return dropSelected;
	}

	@Override
	public IWizardPage getNextPage() {
		// Returning null makes this the last page from the wizard's view, which disables Next
		// while the checkbox is clear.
		if (dropSelected) {
			return super.getNextPage();
		}
		return null;
	}

}
