/*
 * A two-page wizard: an about page, then a choices page over the model's DupsWorkflows. Finish is
 * disabled while the about page is shown. When the user finishes, the wizard copies the row
 * objects from the choices table, in display order, into upgradeCandidateRows. If any row is
 * marked for deletion it asks for confirmation first. Callers then read the rows through
 * getRowsToUpgrade.
 */
package com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade;

import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.util.wflow.AbstractHumanWorkflowUpgradeRow;
import com.drarara.platform.md.util.wflow.DupsWorkflowUpgradeRow;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class DupsWorkflowUpgradeWizard extends Wizard{

	private Model model;
	private DupsWorkflowUpgradeChoicesPage choicesPage;
	/**
	 * Empty until performFinish replaces it, so getRowsToUpgrade returns an empty list before
	 * finish.
	 */
	private List<DupsWorkflowUpgradeRow> upgradeCandidateRows;
	private DupsWorkflowUpgradeAboutPage aboutPage;
	
	public DupsWorkflowUpgradeWizard(final Model model) {
		this.model = model;
		this.setWindowTitle(Messages.getString("DupsWorkflowWizard_Title", RWT.getLocale(), RWT.getLocale())); //$NON-NLS-1$

		this.setDefaultPageImageDescriptor(CommonIcons.WORKFLOWUPGRADEWIZARDBANNER.getImageDescriptor());

		upgradeCandidateRows = new ArrayList<DupsWorkflowUpgradeRow>();
	}

	@Override
	public void addPages() {
		super.addPages();
		aboutPage = new DupsWorkflowUpgradeAboutPage();
		addPage(aboutPage);

		choicesPage = new DupsWorkflowUpgradeChoicesPage(this.model);
		addPage(choicesPage);
	}

	@Override
	public boolean performFinish() {
		
		DupsWorkflowUpgradeTableViewer tableViewer = choicesPage.getTableViewer();
		// Takes every row shown, whatever its flags, from the table item data. The choices page
		// control exists here, because canFinish keeps finish off until the user has moved past
		// the about page.
		upgradeCandidateRows = Arrays.stream(tableViewer.getTableViewer().getTable().getItems())
		.map(item -> item.getData())
		.map(DupsWorkflowUpgradeRow.class::cast).collect(Collectors.toList());
		

		//Confirmation for deleting
		if(upgradeCandidateRows.stream().filter(AbstractHumanWorkflowUpgradeRow::isDelete).findFirst().isPresent()) {
			// Asks only when at least one row has DELETE set. Declining returns false, which keeps
			// the wizard open, but the rows collected above stay stored.
			boolean confirm = MessageDialog.openConfirm(getShell(), 
					Messages.getString("WorkflowWizard_DeleteWarningTitle", RWT.getLocale(), RWT.getLocale()), 
					Messages.getString("WorkflowWizard_DeleteWarningMessage", RWT.getLocale(), RWT.getLocale())); //$NON-NLS-1$
			if(!confirm) {
				return false;
			}
		}
		
		
		return true;
	}
	
	@Override
	public boolean canFinish() {
		// Compares page identity, so finish is blocked only while the about page itself is
		// current.
		if( this.getContainer().getCurrentPage() == this.aboutPage ) {
			return false;
		} else {
			return super.canFinish();
		}
	}
	
	public List<DupsWorkflowUpgradeRow> getRowsToUpgrade() {
		return this.upgradeCandidateRows;
	}
	
}
