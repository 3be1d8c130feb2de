/*
 * Shows the only page of the removal wizard when the data location's data source cannot be
 * resolved. It holds just a wrapped message with no choices, so finishing follows default page
 * completeness.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RemoveOnlyDataLocationPage extends WizardPage {

	protected RemoveOnlyDataLocationPage(DataLocation dataLoc) {
		// Uses the same page name as the drop-checkbox page; the wizard adds one or the other,
		// never both.
		super("RemoveDataLocationPage");
		setTitle(Messages.getString("RemoveDataLocationAction_ConfirmTitle", RWT.getLocale()));
		setDescription(Messages.getString("RemoveDataLocationAction_ConfirmDesc", RWT.getLocale()));
		setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(dataLoc.getClass()));
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(composite);

		Label label = new Label(composite, SWT.LEFT | SWT.WRAP);
		// The 400-pixel width hint makes the long message wrap instead of widening the dialog.
		GridDataFactory.fillDefaults().hint(400, SWT.DEFAULT).applyTo(label);
		label.setText(Messages.getString("RemoveDataLocationNoSchemaAction_ConfirmMessage", RWT.getLocale()));

		setControl(composite);
	}
}
