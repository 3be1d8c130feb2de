/*
 * Opens a wizard that deploys a new model edition to the selected data location. The action is
 * enabled only for one selected DataLocation whose status is MAINTENANCE or DL_READY and which
 * needs no schema upgrade; the inherited check then decides. Running it refuses inactive instances
 * and offers an unsaved-changes dialog when editors are dirty. It returns the cancel code if the
 * user cancels, and otherwise the data location once the wizard closes.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.mdm.datahub.admin.impl.upgrade.DataLocationSchemaUpgradeService;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.mda.dialogs.UnsavedChangesDialog;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.wizards.NewDeployedModelEditionWizard;
import com.drarara.ui.platform.console.ConsoleUIPlugin;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * This action shows a wizard to create a new deployed model edition for a
 * DataLocation.
 */
public class NewDeployedModelEditionAction extends AbstractDefineAction {

	@Override
	public Class<?>[] getAcceptedClasses() {

		return new Class<?>[] { DataLocation.class };
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {

		// Zero or several selected elements disable the action before any cast is made.
		if (pActionSelection.getElements().length != 1) {
			return false;
		}

		final DataLocation dme = (DataLocation) pActionSelection.getFirstElement();
		// && binds tighter than ||, so this reads as "status is neither MAINTENANCE nor DL_READY,
		// or an upgrade is required"; for example, a DL_READY location that requires an upgrade is
		// still rejected.
		if (!DataLocationStatus.MAINTENANCE.equals(dme.getStatus())
				&& !DataLocationStatus.DL_READY.equals(dme.getStatus())
				|| DataLocationSchemaUpgradeService.requiresUpgrade(dme)) {
			return false;
		}

		return super.internalIsActionEnabled(pActionSelection);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object executeAction(ActionSelection actionSelection) {
		// On an inactive instance a notice is shown and neither the dialog nor the wizard appears.
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		}
		// Only the active page's dirty editors count; any dialog choice other than CANCEL goes on
		// to the wizard.
		final IEditorPart[] dirtyEditors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getDirtyEditors();
		if (dirtyEditors.length > 0) {
			final UnsavedChangesDialog dialog = new UnsavedChangesDialog(getSite(),
					Messages.getString("UnsavedChangesDialogDeploy_Title", RWT.getLocale()));
			final int choice = dialog.open();

			// Cancel aborts the deployment; the choice is returned and no wizard is shown.
			if (choice == Window.CANCEL) {
				return choice;
			}
		}

		// Enablement passes only for a single DataLocation selection, so the first element is that
		// location.
		final DataLocation dme = (DataLocation) actionSelection.getFirstElement();

		final NewDeployedModelEditionWizard wizard = new NewDeployedModelEditionWizard(dme);
		final WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
		dlg.open();

		// The location is returned however the wizard dialog was closed.
		return dme;
	}
}
