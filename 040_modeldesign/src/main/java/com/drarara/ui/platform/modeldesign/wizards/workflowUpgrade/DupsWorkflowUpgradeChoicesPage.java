/*
 * Builds the choices page. It gathers every DupsWorkflow from all applications of the model, sorts
 * them by name, and hands them to a DupsWorkflowUpgradeTableViewer, where the user ticks options
 * for each row. The wizard reads the rows back through getTableViewer, which works only once
 * createControl has built the page.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.google.common.collect.Ordering;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class DupsWorkflowUpgradeChoicesPage extends WizardPage{

	private Model model;
	private DupsWorkflowUpgradeTableViewer tableViewer;

	protected DupsWorkflowUpgradeChoicesPage( Model model ) {
		super(DupsWorkflowUpgradeChoicesPage.class.getSimpleName());
		this.model = model;
		this.setTitle(Messages.getString("WorkflowUpgradeChoicesPage_Title", RWT.getLocale())); //$NON-NLS-1$
	}

	@Override
	public void createControl(final Composite parent) {
		final Composite pageComposite = new Composite(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL| SWT.FULL_SELECTION| SWT.BORDER);
		final TableColumnLayout layout = new TableColumnLayout();
		// The layout must be on the composite before the table viewer is built, because the viewer
		// reads it from the parent to give its columns their weights.
		pageComposite.setLayout(layout);

		tableViewer = new DupsWorkflowUpgradeTableViewer(pageComposite);

		// Keeps only the human workflows that are DupsWorkflow instances and orders them by name
		// with Guava's natural ordering. For example, workflows named "b" and "a" are listed as a,
		// b.
		tableViewer.setInput(this.model.getApplications().stream().flatMap(app -> {
				return app.getHumanWorkflows().stream().filter(DupsWorkflow.class::isInstance).map(DupsWorkflow.class::cast);
			})
			.sorted(Ordering.natural().onResultOf(DupsWorkflow::getName))
			.collect(Collectors.toList()));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tableViewer.getControl());
		// Selects the first row, when the model holds at least one DupsWorkflow.
		if (tableViewer.getTableViewer().getTable().getItemCount() > 0) {
			tableViewer.getTableViewer().getTable().setSelection(tableViewer.getTableViewer().getTable().getItem(0));
		}
		setControl(pageComposite);
	}

	/**
	 * Returns null until createControl has run.
	 */
	public DupsWorkflowUpgradeTableViewer getTableViewer() {
		return tableViewer;
	}
}
