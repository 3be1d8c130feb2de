package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.objmgr.IDValue;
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
import com.drarara.ui.platform.admin.wizards.NewDataEditionWizard;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;

public class NewDataEditionAction extends AbstractMDAAction {

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		// This action only proceeds on the active instance; otherwise it tells the user and does
		// nothing.
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		}

		DataEditionManager dataEditionMgr = new DataEditionManager(MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID),
				SessionContext.instance().getCurrentUser());
		DataEdition dataEdition = (DataEdition) pActionSelection.getFirstElement();
		// Other statuses are ignored here; internalIsActionEnabled only enables the action for
		// OPEN and MAINTENANCE.
		if (dataEdition.getStatus() == DataEditionStatus.OPEN) {
			closeFromOpenStatus(dataEdition, dataEditionMgr);
		} else if (dataEdition.getStatus() == DataEditionStatus.MAINTENANCE) {
			closeFromMaintenanceStatus(dataEdition, dataEditionMgr);
		}
		return null;
	}

	/**
	 * Switch the dataediton to maintenance (after ensuring it is possible). If a wizard is successful, then switch the current dataedition to closing and create a new one, with the new model edition
	 * selected.
	 * 
	 * @param pDataEdition
	 * @param pDataEditionMgr
	 */
	private void closeFromOpenStatus(DataEdition pDataEdition, DataEditionManager pDataEditionMgr) {
		int runningBatchesCount = pDataEditionMgr.countNotFinishedIntegrationBatches(pDataEdition.getIDValue());
		// With integration batches still unfinished the edition can only go to maintenance now; it
		// is not closed and no new edition is created.
		if (runningBatchesCount > 0) {
			switchToMaintenanceModeOnly(pDataEdition, pDataEditionMgr, runningBatchesCount);
		} else {
			// Stops when the user declines to force running loads.
			boolean markedAsClosing = switchToMaintenanceForClose(pDataEdition, pDataEditionMgr);
			if (!markedAsClosing) {
				return;
			}

			boolean closed = closeFromMaintenanceStatus(pDataEdition, pDataEditionMgr);
			// If the new-edition wizard was cancelled or creation failed, the edition goes back to
			// OPEN instead of being left in maintenance.
			if (!closed) {
				pDataEditionMgr.switchToOpen(pDataEdition.getIDValue());
			}
		}
	}

	/**
	 * Switch to maintenance mode for a dataedition that has running batches. The user can cancel or mark as closing (and force/control the running loads).
	 * 
	 * @param pDataEdition
	 *            the dataedition
	 * @param pDataEditionMgr
	 *            the dataedition manager
	 * @param runningBatchesCount
	 *            the number of running batches on this dataedition
	 * @return <code>true</code> if the dataedition is now in maintenance mode, <code>false</code> if not.
	 */
	private boolean switchToMaintenanceModeOnly(DataEdition pDataEdition, DataEditionManager pDataEditionMgr, int runningBatchesCount) {
		int runningLoadsCount = pDataEditionMgr.countNotFinishedIntegrationLoads(pDataEdition.getIDValue());
		boolean markAsClosing = askClosing(pDataEdition, runningBatchesCount, runningLoadsCount);
		if (markAsClosing) {
			// Running loads are forced only when some exist and the user agreed.
			boolean force = runningLoadsCount > 0;
			boolean doneClosing = pDataEditionMgr.switchToMaintenance(pDataEdition.getIDValue(), force);
			if (doneClosing) {
				return true;
			} else {
				// Switch was not possible (runningloads may have changed): ask again and force it.
				int newRunningLoadsCount = pDataEditionMgr.countNotFinishedIntegrationLoads(pDataEdition.getIDValue());
				if (askClosing(pDataEdition, runningBatchesCount, newRunningLoadsCount)) {
					// The second attempt always forces and is reported as done without checking
					// its result.
					pDataEditionMgr.switchToMaintenance(pDataEdition.getIDValue(), true);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Try to switch the given dataedition to maintenance for closing. If any runningloads, ask the user a confirmation and force the operation. Retry several times if necessary.
	 * 
	 * @param pDataEdition
	 *            the dataedition to mark as closing
	 * @param pDataEditionMgr
	 *            the dataedition manager
	 * @return <code>true</code> if the DE is now in a valid state to be closed, <code>false</code> if not.
	 */
	private boolean switchToMaintenanceForClose(DataEdition pDataEdition, DataEditionManager pDataEditionMgr) {
		int runningLoadsCount = pDataEditionMgr.countNotFinishedIntegrationLoads(pDataEdition.getIDValue());
		// With loads running, nothing changes until the user confirms; confirming forces the
		// switch.
		if (runningLoadsCount > 0) {
			String confirmMessage = DataEditionMarkClosingAction.getRunningLoadsWarningMessage(pDataEdition, runningLoadsCount);
			confirmMessage += "\n" + Messages.getString("NewDataEditionAction_ConfirmMessage", RWT.getLocale());
			if (MessageDialog.openConfirm(getSite().getShell(), Messages.getString("NewDataEditionAction_ConfirmTitle", RWT.getLocale()),
					confirmMessage)) {
				pDataEditionMgr.switchToMaintenance(pDataEdition.getIDValue(), true);
				return true;
			} else {
				// Cancelled
				return false;
			}
		} else {
			boolean doneClosing = pDataEditionMgr.switchToMaintenance(pDataEdition.getIDValue(), false);
			if (doneClosing) {
				return true;
			} else {
				// A refused non-forced switch is retried by recounting loads; if loads have
				// started it asks to force, otherwise it tries again with no retry limit.
				return switchToMaintenanceForClose(pDataEdition, pDataEditionMgr);
			}
		}
	}

	/**
	 * Ask the user if we should put the dataedition in maintenance.
	 * 
	 * @param pDataEdition
	 * @param runningBatchesCount
	 * @param runningLoadsCount
	 * @return <code>true</code> if the user accepted.
	 */
	private boolean askClosing(DataEdition pDataEdition, int runningBatchesCount, int runningLoadsCount) {
		String message = Messages.getString("NewDataEditionAction_CannotCloseDataEdition", RWT.getLocale(),
				pDataEdition.getDisplayName(), runningBatchesCount);
		// The running-loads warning is added only when at least one load is unfinished.
		if (runningLoadsCount > 0) {
			message += "\n" + DataEditionMarkClosingAction.getRunningLoadsWarningMessage(pDataEdition, runningLoadsCount);
		}
		message += "\n" + Messages.getString("NewDataEditionAction_MarkDataEditionAsClosing", RWT.getLocale());
		boolean markAsClosing = MessageDialog.openQuestion(getSite().getShell(),
				Messages.getString("NewDataEditionAction_ClosingEditionTitle", RWT.getLocale()), message);
		return markAsClosing;
	}

	/**
	 * Open the new data edition wizard and, if it is finished, close the given dataedition and create a new one.
	 * 
	 * @param pDataEdition
	 * @param pDataEditionMgr
	 * @return <code>true</code> if a new dataedition was created, <code>false</code> if not.
	 */
	private boolean closeFromMaintenanceStatus(DataEdition pDataEdition, DataEditionManager pDataEditionMgr) {
		// Batches are counted again here because this path is also reached directly for an edition
		// already in maintenance.
		int runningBatchesCount = pDataEditionMgr.countNotFinishedIntegrationBatches(pDataEdition.getIDValue());
		if (runningBatchesCount > 0) {
			displayRunningBatches(pDataEdition, pDataEditionMgr);
			return false;
		} else {
			NewDataEditionWizard wizard = new NewDataEditionWizard(pDataEdition.getIDValue());
			WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
			int res = dlg.open();
			// The current edition is closed and its replacement created only if the wizard ends
			// with OK.
			if (res == WizardDialog.OK) {
				IDValue createdDataEdition = pDataEditionMgr.closeAndCreate(pDataEdition.getIDValue(),
						wizard.getDeployedModelEditionId(), wizard.getDataEditionDescription(),
						ApplicationContext.instance().getRuntimeGenerationService(), new LazySemProgressMonitor());
				// A null id from closeAndCreate counts as failure.
				if (createdDataEdition != null) {
					return true;
				}
			}
		}
		return false;
	}

	private void displayRunningBatches(DataEdition dataEdition, DataEditionManager pDataEditionMgr) {
		// The count is queried again instead of reusing the caller's value, so the message shows
		// the current number.
		int runningBatchesCount = pDataEditionMgr.countNotFinishedIntegrationBatches(dataEdition.getIDValue());
		String message = Messages.getString("NewDataEditionAction_CannotCloseDataEdition_2", RWT.getLocale(),
				dataEdition.getDisplayName(), runningBatchesCount);
		MessageDialog.openInformation(getSite().getShell(), Messages.getString("NewDataEditionAction_ClosingEditionTitle", RWT.getLocale()),
				message);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { DataEdition.class };
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Only one selection.
		if (pActionSelection.getElements().length != 1) {
			return false;
		}
		DataEdition dataEdition = (DataEdition) pActionSelection.getFirstElement();
		if (dataEdition.getStatus() != DataEditionStatus.OPEN && dataEdition.getStatus() != DataEditionStatus.MAINTENANCE) {
			return false;
		}
		return true;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		// Needs read-write access to data editions; read-only access hides the action.
		if (getAccessType(DataEdition.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}
}
