/*
 * Builds the introductory page of the data entry workflow upgrade wizard: one wrapping label fills
 * the page and shows a localized description rendered as RAP markup.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class WorkflowUpgradeAboutPage extends WizardPage {

	protected WorkflowUpgradeAboutPage() {
		super(WorkflowUpgradeAboutPage.class.getSimpleName());
		this.setTitle(Messages.getString("WorkflowUpgradeAboutPage_Title", RWT.getLocale())); //$NON-NLS-1$
	}

	public void createControl(final Composite parent) {
		final Composite pageComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(pageComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(pageComposite);

		final Label markupLabel = new Label(pageComposite, SWT.WRAP);
		// Markup is enabled before the text is set, so the description's tags are rendered rather
		// than shown literally.
		markupLabel.setData(RWT.MARKUP_ENABLED, true);

		markupLabel.setText(Messages.getString("WorkflowUpgradeAboutPage_Description", RWT.getLocale())); //$NON-NLS-1$

		// Filling and grabbing in both directions lets the label take the page width, so the text
		// wraps.
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(markupLabel);
		setControl(pageComposite);
	}

}
