/*
 * Placeholder wizard page with a fixed title and description whose control is an empty two-column
 * composite; it has no fields and reads or writes no data.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

class NotYetImplementedWizardPage extends WizardPage {

	NotYetImplementedWizardPage() {
		super(NotYetImplementedWizardPage.class.getName());

		setTitle("Not yet implemented");
		setDescription("Please, come back later...");

	}

	public void createControl(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2)
				.applyTo(mainComposite);

		setControl(mainComposite);
	}
}
