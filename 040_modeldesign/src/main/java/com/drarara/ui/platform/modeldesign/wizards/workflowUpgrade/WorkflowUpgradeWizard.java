/*
 * Drives the workflow upgrade wizard: an about page followed by a choices page that holds the
 * upgrade tree. Finish is disabled while the about page is showing. On finish, the wizard collects
 * the rows of the top-level tree items and asks for confirmation if any row is marked for
 * deletion. It keeps the rows so that callers can read them through getRowsToUpgrade after the
 * wizard closes.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.util.wflow.AbstractHumanWorkflowUpgradeRow;
import com.drarara.platform.md.util.wflow.DataEntryWorkflowUpgradeRow;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class WorkflowUpgradeWizard extends Wizard {

	private Model model;
	private WorkflowUpgradeChoicesPage choicesPage;
	/**
	 * Starts as an empty list and is replaced only in performFinish, so getRowsToUpgrade returns
	 * an empty list before finish.
	 */
	private List<DataEntryWorkflowUpgradeRow> upgradeCandidateRows;
	private WorkflowUpgradeAboutPage aboutPage;
	
	public WorkflowUpgradeWizard(Model model) {
		super();
		this.model = model;
		setWindowTitle(Messages.getString("WorkflowWizard_Title", RWT.getLocale(), RWT.getLocale()));
		setDefaultPageImageDescriptor(CommonIcons.WORKFLOWUPGRADEWIZARDBANNER.getImageDescriptor());
		upgradeCandidateRows = new ArrayList<DataEntryWorkflowUpgradeRow>();
	}
	
	@Override
	public void addPages() {
		super.addPages();
		aboutPage = new WorkflowUpgradeAboutPage();
		addPage(aboutPage);
		choicesPage = new WorkflowUpgradeChoicesPage(model);
		addPage(choicesPage);
	}
	
	@Override
	public boolean performFinish() {
		WorkflowUpgradeTreeViewer treeViewer = choicesPage.getTreeViewer();
		// Only the tree's top-level items are read, and these are the workflow rows. Child
		// business object view items are left out, so the cast to the row type holds.
		upgradeCandidateRows = Arrays.stream(treeViewer.getTreeViewer().getTree().getItems()).
			map(item-> item.getData()).
			map(DataEntryWorkflowUpgradeRow.class::cast).
			collect(Collectors.toList());
		
		// check delete presence
		if (upgradeCandidateRows.stream().filter(AbstractHumanWorkflowUpgradeRow::isDelete).findFirst().isPresent()) {
			boolean confirm = MessageDialog.openConfirm(getShell(), 
					Messages.getString("WorkflowWizard_DeleteWarningTitle", RWT.getLocale(), RWT.getLocale()), 
					Messages.getString("WorkflowWizard_DeleteWarningMessage", RWT.getLocale(), RWT.getLocale()));
			// Declining the confirmation returns false, which keeps the wizard open; the collected
			// rows remain stored.
			if (!confirm) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean canFinish() {
		if (getContainer().getCurrentPage() == aboutPage) {
			return false;
		} else {
			return super.canFinish();
		}
	}
	
	public List<DataEntryWorkflowUpgradeRow> getRowsToUpgrade() {
		return upgradeCandidateRows;
	}
	
}
