/*
 * Builds the choices page for data entry workflows. It gathers every DataEntryWorkflow from all
 * applications of the model, sorts them by name, and shows them in a WorkflowUpgradeTreeViewer
 * placed in a composite laid out by TreeColumnLayout. The first row is selected when the list is
 * not empty. Callers reach the viewer through getTreeViewer once createControl has run.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.google.common.collect.Ordering;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class WorkflowUpgradeChoicesPage extends WizardPage {

	private WorkflowUpgradeTreeViewer treeViewer = null;
	private Model model;
	

	protected WorkflowUpgradeChoicesPage( Model model) {
		super(WorkflowUpgradeChoicesPage.class.getSimpleName());

		this.model = model;

		this.setTitle(Messages.getString("WorkflowUpgradeChoicesPage_Title", RWT.getLocale())); //$NON-NLS-1$
	}

	public void createControl(final Composite parent) {
		final Composite pageComposite = new Composite(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION| SWT.BORDER);
		final TreeColumnLayout layout = new TreeColumnLayout();
		// The column layout is set on the composite before the tree viewer is created inside it.
		pageComposite.setLayout(layout);

		treeViewer = new WorkflowUpgradeTreeViewer(pageComposite);

		
		// Only human workflows that are DataEntryWorkflow instances are kept, ordered by name. For
		// example, names "b" and "a" are listed as a, b.
		treeViewer.setInput(this.model.getApplications().stream().flatMap(app -> {
				return app.getHumanWorkflows().stream().filter(DataEntryWorkflow.class::isInstance).map(DataEntryWorkflow.class::cast);
			})
			.sorted(Ordering.natural().onResultOf(DataEntryWorkflow::getName))
			.collect(Collectors.toList()));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(treeViewer.getControl());
		// Selects the first item only when the tree has at least one, so an empty model leaves
		// nothing selected.
		if (treeViewer.getTreeViewer().getTree().getItemCount() > 0) {
			treeViewer.getTreeViewer().getTree().setSelection(treeViewer.getTreeViewer().getTree().getItem(0));
		}
		this.setControl(pageComposite);
	}

	/**
	 * Returns null until createControl has run.
	 */
	public WorkflowUpgradeTreeViewer getTreeViewer() {
		return treeViewer;
	}
}
