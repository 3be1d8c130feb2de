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
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.admin.wizards.NewDataEditionWizard;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;

/**
 * Action permettant d'ouvrir un assistant afin de basculer un data edition
 * en statut <i>maintenance</i> puis réouvrir l'edition suivante.
 */
public class NewDataEditionAction extends AbstractMDAAction {

	/**
	 * Only OPEN and MAINTENANCE editions are handled; any other status falls through and returns
	 * null without doing anything, which matches the enablement check in internalIsActionEnabled.
	 */
	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		
	  // The check runs before any manager is built or dialog opened, so inactive instances see
	  // only the notice and nothing is changed.
	  // This action only proceeds on the active instance; otherwise it tells the user and does
	  // nothing.
	  if (!ConsoleUIPlugin.instance().isActiveInstance()) {
          ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
          return null;
      }
	  
	  
	  DataEditionManager dataEditionMgr = new DataEditionManager(
		        MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID),
	            SessionContext.instance().getCurrentUser());
		
		// The cast relies on internalIsActionEnabled having allowed exactly one selected element
		// of an accepted class.
		DataEdition dataEdition = (DataEdition) pActionSelection.getFirstElement();

		// Other statuses are ignored here; internalIsActionEnabled only enables the action for
		// OPEN and MAINTENANCE.
		if(dataEdition.getStatus() == DataEditionStatus.OPEN){
			
			closeFromOpenStatus(dataEdition, dataEditionMgr);
			
		} else
		if(dataEdition.getStatus() == DataEditionStatus.MAINTENANCE){
			
			closeFromMaintenanceStatus(dataEdition, dataEditionMgr);
			
		}
		// The navigator shows the editions as they are now
		AdminUIUtil.getDataEditionsNavigatorView().refresh();
		
		return null;
	
	}
	
	/**
	 * From OPEN, unfinished integration batches block closing, so only a switch to maintenance is
	 * offered. Otherwise the edition goes to maintenance and the close proceeds in the same
	 * action.
	 * <p>
	 * Switch the dataediton to maintenance (after ensuring it is possible). If a wizard is successful, then switch the current dataedition to closing and create a new one, with the new model edition
	 * selected.
	 * @param pDataEdition
	 * @param pDataEditionMgr
	 */
	private void closeFromOpenStatus(DataEdition pDataEdition, DataEditionManager pDataEditionMgr){
	
		int runningBatchesCount = pDataEditionMgr.countNotFinishedIntegrationBatches(pDataEdition.getIDValue());
		
		// With integration batches still unfinished the edition can only go to maintenance now; it
		// is not closed and no new edition is created.
		if(runningBatchesCount > 0){
			/*
			 * Le data edition n'a pu être clôturer, demander le passage en mode maintenance.
			 */
			switchToMaintenanceModeOnly( pDataEdition,  pDataEditionMgr,  runningBatchesCount);
			
		} else {
			// Pas de batch d'intégrations en cours, passage en maintenance pour clôture.
			
			// Stops when the user declines to force running loads.
			boolean markedAsClosing = switchToMaintenanceForClose(pDataEdition, pDataEditionMgr);
			
			if(!markedAsClosing){
				// Abandon
				return;
			}
			
			// Le Data Edition est passé en maintenance, continuer.
			
			boolean closed = closeFromMaintenanceStatus(pDataEdition, pDataEditionMgr);
			
			// A failed or cancelled close would leave the edition stuck in maintenance, so it is
			// put back to OPEN to undo the switch made just above.
			// If the new-edition wizard was cancelled or creation failed, the edition goes back to
			// OPEN instead of being left in maintenance.
			if(!closed){
				
				// Annulation de la mise en mode maintenance.
				pDataEditionMgr.switchToOpen(pDataEdition.getIDValue());
			}
			
		}
		
	}
	
	
	
	/**
	 * Switch to maintenance mode for a dataedition that has running batches. The user can cancel or mark as closing (and force/control the running loads).
	 * @param pDataEdition
	 *            the dataedition
	 * @param pDataEditionMgr
	 *            the dataedition manager
	 * @param runningBatchesCount
	 *            the number of running batches on this dataedition
	 * @return Vrai si le data edition a pu être basculé en statut maintenance.
	 * <code>true</code> if the dataedition is now in maintenance mode, <code>false</code> if not.
	 */
	private boolean switchToMaintenanceModeOnly(DataEdition pDataEdition, DataEditionManager pDataEditionMgr, final int runningBatchesCount){
	
		// Unfinished loads decide whether the switch must be forced; batches alone do not force
		// it.
		int runningLoadsCount = pDataEditionMgr.countNotFinishedIntegrationLoads(pDataEdition.getIDValue());
		
		boolean markAsClosing = askClosing(pDataEdition, runningBatchesCount, runningLoadsCount);
		
		if(markAsClosing){
			
			// Running loads are forced only when some exist and the user agreed.
			boolean force = runningLoadsCount > 0;
			// A non-forced switch can fail when loads appear between the count and the call; the
			// false result leads to the second prompt below.
			boolean doneClosing = pDataEditionMgr.switchToMaintenance(pDataEdition.getIDValue(), force);
			
			if(doneClosing){
				return true;
			} else {
				
				// Recalculer le nombre de charges en cours, on a pu en finir une durant la demande de confirmation.
				
				// Switch was not possible (runningloads may have changed): ask again and force it.
				int newRunningLoadsCount = pDataEditionMgr.countNotFinishedIntegrationLoads(pDataEdition.getIDValue());
				
				// The second confirmation uses the fresh load count, and if accepted the switch is
				// always forced, so its result is not checked.
				if(askClosing(pDataEdition, runningBatchesCount, newRunningLoadsCount)){
					// The second attempt always forces and is reported as done without checking
					// its result.
					pDataEditionMgr.switchToMaintenance(pDataEdition.getIDValue(), true);
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Bascule le data edition en statut maintenance.
	 * <p>
	 * Try to switch the given dataedition to maintenance for closing. If any runningloads, ask the user a confirmation and force the operation. Retry several times if necessary.
	 * @param pDataEdition
	 *            the dataedition to mark as closing
	 * @param pDataEditionMgr
	 *            the dataedition manager
	 * @return Vrai si le Data Edition a pu être basculé en statut maintenance, false sinon (annulation de la part de l'utilisateur.).
	 * <code>true</code> if the DE is now in a valid state to be closed, <code>false</code> if not.
	 */
	private boolean switchToMaintenanceForClose(DataEdition pDataEdition,  DataEditionManager pDataEditionMgr){
		
		// Compter les charges non terminées.
		int runningLoadsCount = pDataEditionMgr.countNotFinishedIntegrationLoads(pDataEdition.getIDValue());
		
		// With unfinished loads the user must confirm, and the switch is forced. Without loads a
		// plain switch is tried first.
		// With loads running, nothing changes until the user confirms; confirming forces the
		// switch.
		if(runningLoadsCount>0){
			
			String confirmMessage = DataEditionMarkClosingAction.getRunningLoadsWarningMessage(pDataEdition, runningLoadsCount);
			confirmMessage += "\n" + Messages.getString("NewDataEditionAction_ConfirmMessage", RWT.getLocale());
			if(MessageDialog.openConfirm(getSite().getShell(), Messages.getString("NewDataEditionAction_ConfirmTitle", RWT.getLocale()), 
					confirmMessage)){
				pDataEditionMgr.switchToMaintenance(pDataEdition.getIDValue(), true);
				return true;
			} else {
				// Cancelled
				return false;
			}
			
		} else {
			boolean doneClosing = pDataEditionMgr.switchToMaintenance(pDataEdition.getIDValue(), false);
			
			if(doneClosing){
				return true;
			} else {
				// A failed non-forced switch retries by recounting loads; this recursion repeats
				// until the switch succeeds or loads show up and the user cancels.
				// A refused non-forced switch is retried by recounting loads; if loads have
				// started it asks to force, otherwise it tries again with no retry limit.
				return switchToMaintenanceForClose(pDataEdition, pDataEditionMgr);
			}
		}
	}
	
	/**
	 * Demande à l'utilisateur de confirmer le passalge en maintenance.
	 * <p>
	 * Ask the user if we should put the dataedition in maintenance.
	 * @param pDataEdition
	 * @param pRunningBatchesCount
	 * @param pRunningLoadsCount
	 * @return <code>true</code> if the user accepted.
	 */
	private boolean askClosing(DataEdition pDataEdition, final int pRunningBatchesCount, final int pRunningLoadsCount){
		
		// The batch count is given to the message here, so it describes the batches counted by the
		// caller, not a fresh count.
		String message = Messages.getString("NewDataEditionAction_CannotCloseDataEdition", RWT.getLocale(), pDataEdition.getDisplayName(), pRunningBatchesCount);
		
		// The running-loads warning is added only when at least one load is unfinished.
		if(pRunningLoadsCount > 0){
			message += "\n" + DataEditionMarkClosingAction.getRunningLoadsWarningMessage(pDataEdition, pRunningLoadsCount);
		}
		
		message += "\n" + Messages.getString("NewDataEditionAction_MarkDataEditionAsClosing", RWT.getLocale());
		
		boolean markAsClosing = MessageDialog.openQuestion(getSite().getShell(), 
				Messages.getString("NewDataEditionAction_ClosingEditionTitle", RWT.getLocale()), 
				message);
		
		return markAsClosing;
	}
	
	/**
	 * Ferme un Data Edition en statut maintenance et crée le suivant.
	 * Si le Data Edition ne possède pas de batch d'intégration, affiche un assistant permettant de créer le suivant.
	 * <p>
	 * Open the new data edition wizard and, if it is finished, close the given dataedition and create a new one.
	 * @param pDataEdition
	 * @param pDataEditionMgr
	 * @return <code>true</code> if a new dataedition was created, <code>false</code> if not.
	 */
	private boolean closeFromMaintenanceStatus(DataEdition pDataEdition, DataEditionManager pDataEditionMgr){
		
		// Compter le nombre de batchs en cours sur ce edition actuelle.
		// Batches are counted again here because this path is also reached directly for an edition
		// already in maintenance.
		int runningBatchesCount = pDataEditionMgr.countNotFinishedIntegrationBatches(pDataEdition.getIDValue());
		
		// Closing is refused while any integration batch is unfinished; false lets the OPEN path
		// roll back to OPEN.
		if(runningBatchesCount > 0){
			
			// Il y a des batch d'intégration ouverts sur le data edition : information.
			
			displayRunningBatches(pDataEdition, pDataEditionMgr);
			
			return false;
			
		} else {
			// La data edition peut être clôturer.
			
			// Ouvrir l'assistant de création du prochaine data edition.
			
			NewDataEditionWizard wizard = new NewDataEditionWizard(pDataEdition.getIDValue());
			
			WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
			
			int res = dlg.open();
			
			// The current edition is closed and its replacement created only if the wizard ends
			// with OK.
			if( res == Dialog.OK )
			{
				// Success is judged only by a non-null id for the new edition; a null result
				// counts as not closed.
				final IDValue createdDataEdition = pDataEditionMgr.closeAndCreate(pDataEdition.getIDValue(), wizard.getDeployedModelEditionId(), wizard.getDataEditionDescription(),
						ApplicationContext.instance().getRuntimeGenerationService(), new LazySemProgressMonitor());
				
				// A null id from closeAndCreate counts as failure.
				if(createdDataEdition != null){
					return true;
				} else {
					return false;
				}
				
			} else {
				return false;
			}
			
		}
	}
	
	/**
	 * The batches are counted again here, so the message can show a different number than the
	 * count that triggered it.
	 */
	private void displayRunningBatches(DataEdition dataEdition, DataEditionManager pDataEditionMgr){
		
		// Compter le nombre de batchs en cours sur ce edition actuelle.
		// The count is queried again instead of reusing the caller's value, so the message shows
		// the current number.
		int runningBatchesCount = pDataEditionMgr.countNotFinishedIntegrationBatches(dataEdition.getIDValue());
		
		String message = Messages.getString("NewDataEditionAction_CannotCloseDataEdition_2", RWT.getLocale(), dataEdition.getDisplayName(), runningBatchesCount); 
		
		MessageDialog.openInformation(getSite().getShell(), Messages.getString("NewDataEditionAction_ClosingEditionTitle", RWT.getLocale()), message);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{DataEdition.class};
	}
	
	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection){
		
		// Exactly one element is required, because executeAction reads only the first one.
		// Only one selection.
		if(pActionSelection.getElements().length != 1){
			return false;
		}
		
		DataEdition dataEdition = (DataEdition) pActionSelection.getFirstElement();
		
		if(dataEdition.getStatus() == DataEditionStatus.OPEN
				|| dataEdition.getStatus() == DataEditionStatus.MAINTENANCE){
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection)
	{
	    // Needs read-write access to data editions; read-only access hides the action.
	    if(getAccessType(DataEdition.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE)
	    {
	        return true;
	    }
	    return false;
	}

}
