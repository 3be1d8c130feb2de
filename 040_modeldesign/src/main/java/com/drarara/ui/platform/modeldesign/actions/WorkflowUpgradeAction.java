/*
 * An action that upgrades old workflows in a model. It is enabled only in a DESIGN repository when
 * exactly one Model is selected and that model reports old workflows to upgrade. It runs only for
 * users with read-write access to RootModel. On execution it opens a work unit on the current
 * model edition and shows a wizard for choosing workflow rows. The rows flagged for upgrade or
 * deletion go to the upgrade processor, the work unit is persisted, and a report of the
 * processor's results is shown.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.util.wflow.DataEntryWorkflowUpgradeProcessor;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade.WorkflowUpgradeReportDialog;
import com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade.WorkflowUpgradeWizard;
import com.drarara.ui.platform.product.SessionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * Workflows upgrade action
 *
 * Upgrades Model Old Workflow to new Workflow/Stepper
 *
 */
public class WorkflowUpgradeAction extends AbstractMDAAction {
	@Override
	public Class<?>[] getAcceptedClasses() {
		return null;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		// Only READ_WRITE access on RootModel authorizes the action; every other access type
		// returns false.
		if (getAccessType(RootModel.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		final Model model = getModel(pActionSelection);
		// The selected model only serves as a guard here; the model actually upgraded is the root
		// model of the session's current edition, loaded below.
		final IDValue pModelID = model.getIDValue();
		if (pModelID != null) {
			final ModelEdition modelEdition = SessionContext.instance().getCurrentModelEdition();
			// The work unit is opened before the try and closed in the finally, so it is released
			// on cancel, on success and when the upgrade throws.
			final IWorkUnit wu = SessionContext.instance().createModelWorkUnit(modelEdition, null);
			// The model is loaded through the new work unit so that the upgrade's changes are held
			// by it and written by persist.
			final Model modelToUpgrade = ModelRealm.getModel(wu, modelEdition.getModelBranch().getRootModel().getInternalID());
			try {
				WorkflowUpgradeWizard upgradeWizard = new WorkflowUpgradeWizard(modelToUpgrade);
				WizardDialog dlg = new WizardDialog(this.getSite().getShell(), upgradeWizard);
				// Only OK continues; cancelling the wizard skips the upgrade, the persist and the
				// report.
				if (dlg.open() == Window.OK) {
					// Rows with neither the upgrade nor the delete flag are dropped before
					// processing; messages use the RWT session locale.
					DataEntryWorkflowUpgradeProcessor upgrade = new DataEntryWorkflowUpgradeProcessor(upgradeWizard.getRowsToUpgrade().stream()
																																.filter(workflow -> workflow.isUpgrade() || workflow.isDelete())
																																.collect(Collectors.toList())
																														, RWT.getLocale());
					upgrade.upgradeV3Workflow();

					 // The persist comes after the upgrade and before the report, so the report is
					 // shown only once the changes have been saved without error.
					 wu.persist();

					 WorkflowUpgradeReportDialog report = new WorkflowUpgradeReportDialog(this.getSite().getShell(),
							 									getReportList(upgrade.getRowUpgradedToStepper(),
									 								upgrade.getRowUpgradedToWorkflow(),
									 								upgrade.getRowDeleted()));
			      report.open();
				}
			} finally {
				wu.close();
			}
		}

		return null;
	}

	/**
	 * Builds one localized line per result, in this order: stepper upgrades, then workflow
	 * upgrades, then deletions. Within each map the order follows keySet iteration. For a stepper
	 * map holding one entry, the old name and its mapped value are the two message arguments,
	 * giving one line; deletions pass only the old name.
	 */
	private List<String> getReportList(Map<String, String> rowUpgradedToStepper, Map<String, String> rowUpgradedToWorkflow, List<String> rowDeleted) {
		final List<String> reportList = new ArrayList<>();

		for(String oldWorkflow: rowUpgradedToStepper.keySet()) {
			reportList.add(Messages.getString("WorkflowUpgradeReportDialog_UpgradedToStepper", RWT.getLocale(),
																				oldWorkflow,
																				rowUpgradedToStepper.get(oldWorkflow)));

		}

		for(String oldWorkflow: rowUpgradedToWorkflow.keySet()) {
			reportList.add(Messages.getString("WorkflowUpgradeReportDialog_UpgradedToWorkflow", RWT.getLocale(),
					oldWorkflow,
					rowUpgradedToWorkflow.get(oldWorkflow)));
		}

		for(String oldWorkflow: rowDeleted) {
			reportList.add(Messages.getString("WorkflowUpgradeReportDialog_Deleted", RWT.getLocale(),
					oldWorkflow));

		}


		return reportList;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Enabled only in a DESIGN repository and only when getModel finds a single selected Model
		// that has old V3 workflows.
		if(RepositoryTypeActionUtil.getRepositoryType() == RepositoryType.DESIGN) {
			final Model model = getModel(pActionSelection);
			if (model != null && model.hasV3OldWorkflowToUpgrade()) {
				 return true;
			 }
		}

		return false;

	}

	/**
	 * Returns the element only for a selection of exactly one Model; an empty, multiple or
	 * non-Model selection gives null.
	 */
	private Model getModel(ActionSelection pActionSelection) {
		if (pActionSelection.size() == 1 && pActionSelection.getFirstElement() instanceof Model) {
			 return (Model)pActionSelection.getFirstElement();
		 }
		 return null;
	}
}
