/*
 * Upgrades the old V3 duplicate-handling workflows of a model. The action is enabled only in a
 * design repository, for a single selected Model that still has such workflows. It opens a wizard
 * on a fresh work unit for the current model edition and runs the upgrade processor on the rows
 * marked for upgrade or deletion. It then shows a report of what changed and persists the work
 * unit, and it always closes that unit.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.util.wflow.DupsWorkflowUpgradeProcessor;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade.DupsWorkflowUpgradeWizard;
import com.drarara.ui.platform.modeldesign.wizards.workflowUpgrade.WorkflowUpgradeReportDialog;
import com.drarara.ui.platform.product.SessionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

public class DupsWorkflowUpgradeAction extends AbstractMDAAction {

  @Override
  public Class<?>[] getAcceptedClasses() {
    return null;
  }

  @Override
  protected boolean isActionAuthorized(ActionSelection actionSelection) {
    // Only read-write access on RootModel authorises the action; read-only access does not.
    if (this.getAccessType(RootModel.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
      return true;
    }
    return false;
  }

  @SuppressWarnings("resource")
  @Override
  public Object executeAction(ActionSelection actionSelection) {

    IDValue modelId = getModel(actionSelection).getIDValue();
    if (modelId != null) {
      ModelEdition modelEdition = SessionContext.instance().getCurrentModelEdition();
      // The work unit is opened here and closed in the finally block, whether the dialog is
      // accepted, cancelled or throws.
      IWorkUnit wu = SessionContext.instance().createModelWorkUnit(modelEdition, null);
      // The model being upgraded is reloaded through the root model of the current edition's
      // branch, so its changes go into this work unit.
      Model model = ModelRealm.getModel(wu, modelEdition.getModelBranch().getRootModel().getInternalID());
      try {
        DupsWorkflowUpgradeWizard upgradeWizard = new DupsWorkflowUpgradeWizard(model);
        WizardDialog dlg = new WizardDialog(getSite().getShell(), upgradeWizard);
        // JFace returns 0 (Window.OK) when the wizard finishes; on any other result nothing is
        // persisted.
        if (dlg.open() == 0) {
          // Rows flagged neither upgrade nor delete are dropped before they reach the processor.
          DupsWorkflowUpgradeProcessor upgrade = new DupsWorkflowUpgradeProcessor(
              upgradeWizard.getRowsToUpgrade().stream().filter(workflow -> workflow.isUpgrade() || workflow.isDelete()).collect(Collectors.toList()),
              RWT.getLocale());
          upgrade.upgradeV3DupsWorkflow();
          new WorkflowUpgradeReportDialog(getSite().getShell(), getReportList(upgrade.getrowUpgradedToDupsManager(), upgrade.getRowDeleted())).open();

          // Persist comes after the upgrade and the report dialog, and only on the finish path.
          wu.persist();
        }
      } finally {
        wu.close();
      }
    }
    return null;

  }

  /**
   * Builds the report text in two groups: first one line per upgraded workflow, with the old name
   * and its mapped value, then one line per deleted workflow. For example, the map {A→B} with
   * deleted [C] gives two lines, upgraded first.
   */
  private List<String> getReportList(Map<String, String> rowUpgradedToDupsManager, List<String> rowDeleted) {
    List<String> reportList = new ArrayList<String>();
    for (String oldWorkflow : rowUpgradedToDupsManager.keySet()) {
      reportList.add(Messages.getString("WorkflowUpgradeReportDialog_UpgradedToDupsManager", RWT.getLocale(), oldWorkflow,
          rowUpgradedToDupsManager.get(oldWorkflow)));
    }
    for (String oldWorkflow : rowDeleted) {
      reportList.add(Messages.getString("WorkflowUpgradeReportDialog_Deleted", RWT.getLocale(), oldWorkflow));
    }
    return reportList;
  }

  @Override
  protected boolean internalIsActionEnabled(ActionSelection actionSelection) {

    // The action is disabled outside DESIGN repositories, whatever the selection is.
    if (RepositoryTypeActionUtil.getRepositoryType() == RepositoryType.DESIGN) {
      final Model model = getModel(actionSelection);
      if (model != null && model.hasV3DupsWorkflowToUpgrade()) {
        return true;
      }
      return false;
    }

    return false;
  }

  // Get the model object if selection is single
  private Model getModel(ActionSelection actionSelection) {
    if (actionSelection.size() == 1 && actionSelection.getFirstElement() instanceof Model) {
      return (Model) actionSelection.getFirstElement();
    }
    return null;
  }

}
