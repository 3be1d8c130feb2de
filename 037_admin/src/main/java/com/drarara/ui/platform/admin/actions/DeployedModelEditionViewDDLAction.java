/*
 * Shows the DDL wizard for one selected deployed model edition. Enablement needs exactly one
 * selected element and the inherited define-action check. Unlike the update action, neither the
 * location type nor the active instance is tested. The edition reaches the wizard through a setter
 * after construction.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.wizards.DeployedModelEditionViewDDLWizard;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Action that allows to view the DDL of a deployed model edition
 * 
 */
public class DeployedModelEditionViewDDLAction extends AbstractDefineAction {

	
	public DeployedModelEditionViewDDLAction() {
	}
	
	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{DeployedModelEdition.class};
	}

	@Override
	protected boolean internalIsActionEnabled(
			final ActionSelection pActionSelection) {

		// A selection of zero or several elements disables the action before the inherited check
		// runs.
		if (pActionSelection.getElements().length!=1){
			return false;
		}

		if (!super.internalIsActionEnabled(pActionSelection)) {
			return false;
		}

		return true;
	}

	public Object executeAction(
			final ActionSelection pActionSelection) {		
		final DeployedModelEdition dme = (DeployedModelEdition) pActionSelection
				.getFirstElement();
		DeployedModelEditionViewDDLWizard wizard = new DeployedModelEditionViewDDLWizard();
		wizard.setDeployedModelEdition(dme);
		WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
		dlg.open();		
		// Always returns null, whatever the dialog result.
		return null;
	}
}
