/*
 * Opens the update wizard for one deployed model edition whose data location type is DEV.
 * Enablement checks in order: exactly one selected element, then the inherited define-action
 * check, then the DEV location test. Executing also refuses to run on an instance that is not
 * active and shows a notice there instead. The wizard receives the selected edition itself.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.wizards.DeployedModelEditionUpdateWizard;
import com.drarara.ui.platform.console.ConsoleUIPlugin;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Action that allows to update a deployed model edition
 * 
 */
public class DeployedModelEditionUpdateAction extends AbstractDefineAction {

	
	public DeployedModelEditionUpdateAction() {
	}
	
	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{DeployedModelEdition.class};
	}

	@Override
	protected boolean internalIsActionEnabled(
			final ActionSelection pActionSelection) {

		// The count check runs first, so the cast below only ever sees a single element.
		if (pActionSelection.getElements().length!=1){
			return false;
		}

		if (!super.internalIsActionEnabled(pActionSelection)) {
			return false;
		}

		DeployedModelEdition dme = (DeployedModelEdition) pActionSelection
				.getFirstElement();

		// Any location type other than DEV disables the action.
		if (dme.getDataLocation().getLocationType() == DataLocationType.DEV) {
			return true;
		}
		return false;
	}

	public Object executeAction(
			final ActionSelection pActionSelection) {
		// On an inactive instance only the notice is shown and no wizard opens.
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance()
					.showActionAvailableOnlyOnActiveInstances(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow()
									.getShell());
			return null;
		}
		final DeployedModelEdition dme = (DeployedModelEdition) pActionSelection
				.getFirstElement();
		DeployedModelEditionUpdateWizard wizard = new DeployedModelEditionUpdateWizard(dme);
		WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
		dlg.open();
		
		// The dialog result is ignored, so the selected edition is returned even when the wizard
		// was cancelled.
		return dme;
	}
}
