package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.md.core.dataedition.DataEditionManager;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * 
 * "Mark closing" action : switches an open data edition to maintenance 
 */
public class DataEditionMarkClosingAction extends AbstractMDAAction {

	private DataEditionManager mDataEditionMgr;

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		// Data edition changes are refused on non-active instances, and the user is told so.
		if (ConsoleUIPlugin.instance().isActiveInstance() == false) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		}

		// A new manager is built on every run so that it uses the current session's work unit
		// manager and user.
		mDataEditionMgr = new DataEditionManager(MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID),
				SessionContext.instance().getCurrentUser());

		final DataEdition dataEdition = (DataEdition) pActionSelection.getFirstElement();

		// The count is taken before confirming, so the dialog can warn about loads still running.
		final int initialRunningLoadsCount = mDataEditionMgr.countNotFinishedIntegrationLoads(dataEdition.getIDValue());
		boolean confirmed = MessageDialog.openConfirm(getSite().getShell(),
				Messages.getString("DataEditionMarkClosingAction_ConfirmTitle", RWT.getLocale()),
				getMarkAsClosingConfirmationMessage(dataEdition, initialRunningLoadsCount));
		if (confirmed) {
			// forcing the switch if there are running loads
			final boolean force = initialRunningLoadsCount != 0;
			boolean marked = mDataEditionMgr.switchToMaintenance(dataEdition.getIDValue(), force);

			// A false result means loads started after the count; the user is asked again with the
			// new count, and a second confirmation always forces the switch.
			if (!marked) {
				// not able to mark as closing because of new/pending running load batches.
				// recompute running loads
				final int newRunningLoadsCount = mDataEditionMgr.countNotFinishedIntegrationLoads(dataEdition.getIDValue());
				// Ask for confirmation
				confirmed = MessageDialog.openConfirm(getSite().getShell(),
						Messages.getString("DataEditionMarkClosingAction_ConfirmTitle", RWT.getLocale()),
						getMarkAsClosingConfirmationMessage(dataEdition, newRunningLoadsCount));
				if (confirmed) {
					mDataEditionMgr.switchToMaintenance(dataEdition.getIDValue(), true);
				}
			}
		}
		return null;
	}

	/**
	 * @param pDataEdition the data edition
	 * @param runningLoadsCount the running loads count 
	 * @return the confirmation dialog message
	 */
	public static String getMarkAsClosingConfirmationMessage(final DataEdition pDataEdition, final int runningLoadsCount) {
		String message = Messages.getString("DataEditionMarkClosingAction_ClosingMessage1", RWT.getLocale(),
				pDataEdition.getDisplayName());
		// The running loads warning is added only for a positive count, so zero gives the two-line
		// message.
		if (runningLoadsCount > 0) {
			message += "\n" + getRunningLoadsWarningMessage(pDataEdition, runningLoadsCount);
		}

		message += "\n" + Messages.getString("DataEditionMarkClosingAction_ClosingMessage2", RWT.getLocale(),
				pDataEdition.getDisplayName());

		return message;

	}

	/**
	 * @return the warning message for running loads
	 * @param pDataEdition  the data edition
	 * @param pRunningLoadsCount  the number of running loads
	 */
	public static String getRunningLoadsWarningMessage(final DataEdition pDataEdition, final int pRunningLoadsCount) {
		return Messages.getString("DataEditionMarkClosingAction_RunningLoadWarning", RWT.getLocale(), pRunningLoadsCount,
				pDataEdition.getDisplayName());
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { DataEdition.class };
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// Enabled for exactly one selected data edition, and only while it is OPEN.
		if (pActionSelection.getElements().length != 1) {
			return false;
		}
		final DataEdition dataEdition = (DataEdition) pActionSelection.getFirstElement();
		if (dataEdition.getStatus() == DataEditionStatus.OPEN) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike pulse actions, this action needs read-write access to the selection.
	 */
	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
	}

}
