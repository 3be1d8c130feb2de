package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.platform.md.core.dataedition.DataEditionManager;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.admin.wizards.SwitchModelEditionWizard;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;

/**
 * Action that allows to change the deployed model edition of a data edition.
 * 
 * <p>
 * Switch Data Edition Model Edition Action
 */
public class DataEditionSwitchModelEditionAction extends AbstractMDAAction {

	public DataEditionSwitchModelEditionAction() {
	}

	/**
	 * The action is enabled for OPEN editions but only runs in MAINTENANCE; an OPEN edition gets
	 * an information message instead of the wizard.
	 */
	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance()
					.showActionAvailableOnlyOnActiveInstances(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow()
									.getShell());
			return null;
		}
		final DataEditionManager dataEditionMgr = new DataEditionManager(MDASessionContext
				.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID),
				SessionContext.instance().getCurrentUser());
		final DataEdition dataEdition = (DataEdition) pActionSelection
				.getFirstElement();

		// The enabling check also accepts OPEN, so an open edition reaches this point and is told
		// maintenance is required instead of being switched.
		if (dataEdition.getStatus() != DataEditionStatus.MAINTENANCE) {
			final String message = Messages
					.getString(
							"DataEditionSwitchModelEditionAction_MaintenanceStatusExpected",
							RWT.getLocale());
			MessageDialog
					.openInformation(
							getSite().getShell(),
							Messages.getString(
									"DataEditionSwitchModelEditionAction_SwitchTitle",
									RWT.getLocale()), message);
			return null;
		}

		// Not acting if at least one batch is currently running on this data edition 
		// if some batches are still being executed, we must not allow to change model
		// edition
		final int runningBatchesCount = dataEditionMgr.countNotFinishedIntegrationBatches(dataEdition.getIDValue()); 
		// Any unfinished integration batch blocks the switch; the count is shown in the message.
		// Any unfinished integration batch blocks the switch, and the dialog shows how many are
		// still running.
		if (runningBatchesCount != 0) {
			final String message = Messages
					.getString(
							"DataEditionSwitchModelEditionAction_CannotSwitchBatchesAreRunning",
							RWT.getLocale(),dataEdition.getDisplayName(),runningBatchesCount);
			MessageDialog
					.openInformation(
						getSite().getShell(),
						Messages.getString(
								"DataEditionSwitchModelEditionAction_SwitchTitle",
								RWT.getLocale()), message);
			return null;
		}
		
		// If every requirement has been met, we can start the switch model edition
		// wizard
		final SwitchModelEditionWizard wizard = new SwitchModelEditionWizard(
				dataEdition.getIDValue());
		final WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
		// Nothing changes unless the wizard finishes with OK.
		final int res = dlg.open();
		if (res == Window.OK) {
			final LazySemProgressMonitor pm = new LazySemProgressMonitor();
			// The edition is reopened only when the switch succeeds and the wizard asked for it; a
			// failed switch leaves it in maintenance.
			if (dataEditionMgr.switchDeployedModelEdition(
					dataEdition.getIDValue(), wizard.getDeployedModelEditionId(),
					ApplicationContext.instance().getRuntimeGenerationService(), pm) && wizard.isSwitchBackToOpen()) {
				dataEditionMgr
						.switchToOpen(dataEdition.getIDValue());
			}
		}
		return null;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { DataEdition.class };
	}

	@Override
	protected boolean internalIsActionEnabled(
			final ActionSelection pActionSelection) {

		if (pActionSelection.getElements().length != 1) {
			return false;
		}

		final DataEdition dataEdition = (DataEdition) pActionSelection
				.getFirstElement();

		if ((dataEdition.getStatus() != DataEditionStatus.OPEN)
				&& (dataEdition.getStatus() != DataEditionStatus.MAINTENANCE)) {
			return false;
		}

		return true;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {

		// Requires full read-write access to data editions; read-only access hides the action.
		// for this action, the user must have WRITE access on data editions
		if (getAccessType(DataEdition.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}

		return false;
	}
}
