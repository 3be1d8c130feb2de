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
 * Action that allows to close a data edition.
 * 
 * <p>
 * "Mark closing" action : switches an open data edition to maintenance
 */
public class DataEditionMarkClosingAction extends AbstractMDAAction {

	/**
	 * Rebuilt on each execution so it uses the current work unit manager and user.
	 */
	private DataEditionManager mDataEditionMgr;

	public DataEditionMarkClosingAction() {
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		// Closing is refused on instances that are not active; only a notice is shown.
		// Data edition changes are refused on non-active instances, and the user is told so.
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance()
					.showActionAvailableOnlyOnActiveInstances(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow()
									.getShell());
			return null;
		}
		
		// A new manager is built on every run so that it uses the current session's work unit
		// manager and user.
		mDataEditionMgr = new DataEditionManager(
				MDASessionContext.instance().getWorkUnitMgr(
						RepositoryRealm.REALM_ID), SessionContext.instance()
						.getCurrentUser());
		final DataEdition dataEdition = (DataEdition) pActionSelection
				.getFirstElement();
		
		// 1st attempt: ask confirmation with the current number of running loads
		// The count is taken before confirming, so the dialog can warn about loads still running.
		final int initialRunningLoadsCount = mDataEditionMgr
				.countNotFinishedIntegrationLoads(dataEdition.getIDValue());
		boolean confirmed = MessageDialog
				.openConfirm(
						getSite().getShell(),
						Messages.getString(
								"DataEditionMarkClosingAction_ConfirmTitle",
								RWT.getLocale()),
						getMarkAsClosingConfirmationMessage(dataEdition,
								initialRunningLoadsCount)
						);
		
		if (confirmed) {			
			// If loads were already running when the user confirmed, the switch is forced at once
			// instead of asking again.
			// forcing the switch if there are running loads
			final boolean force = initialRunningLoadsCount!=0;
			final boolean marked =	mDataEditionMgr.switchToMaintenance(dataEdition.getIDValue(),force);
			
			// Reached when no loads were counted but the switch still failed, presumably because
			// loads started after the count; the count is read again for the second prompt.
			// A false result means loads started after the count; the user is asked again with the
			// new count, and a second confirmation always forces the switch.
			if (!marked) {
				// 2nd attempt: some loads are running, ask confirmation
				//   checking the number again
				// not able to mark as closing because of new/pending running load batches.
				// recompute running loads
				final int newRunningLoadsCount = mDataEditionMgr
						.countNotFinishedIntegrationLoads(dataEdition
								.getIDValue());
				// Ask for confirmation
				confirmed = MessageDialog
						.openConfirm(
								getSite().getShell(),
								Messages.getString(
										"DataEditionMarkClosingAction_ConfirmTitle",
										RWT.getLocale()),
								getMarkAsClosingConfirmationMessage(
										dataEdition, newRunningLoadsCount));
				if (confirmed){
					// Force the switch even though loads are still running
					mDataEditionMgr.switchToMaintenance(dataEdition.getIDValue(),true);
				} else {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Return the message to display as the confirmation of close
	 * 
	 * @param pDataEdition
	 * @param pRunningLoadsCount
	 *            number of loads running on the data edition
	 * @return the message
	 * <p>
	 * @param pDataEdition the data edition
	 * @param runningLoadsCount the running loads count
	 * @return the confirmation dialog message
	 */
	public static String getMarkAsClosingConfirmationMessage(
			DataEdition pDataEdition, int pRunningLoadsCount) {
		String message = Messages.getString(
				"DataEditionMarkClosingAction_ClosingMessage1",
				RWT.getLocale(), pDataEdition.getDisplayName());
		// The warning line is added only for a positive count, so zero gives a two-line message.
		if (pRunningLoadsCount > 0) {
			message += "\n"
					+ getRunningLoadsWarningMessage(pDataEdition,
							pRunningLoadsCount);
		}
		message += "\n"
				+ Messages.getString(
						"DataEditionMarkClosingAction_ClosingMessage2",
						RWT.getLocale(), pDataEdition.getDisplayName());
		return message;
	}

	/**
	 * Return the message to display when the number of running loads is not 0
	 * 
	 * @param pDataEdition
	 * @param pRunningLoadsCount
	 *            number of loads running on the data edition
	 * @return the message
	 * <p>
	 * @return the warning message for running loads
	 * @param pDataEdition  the data edition
	 * @param pRunningLoadsCount  the number of running loads
	 */
	public static String getRunningLoadsWarningMessage(
			DataEdition pDataEdition, int pRunningLoadsCount) {
		return Messages.getString(
				"DataEditionMarkClosingAction_RunningLoadWarning",
				RWT.getLocale(), pRunningLoadsCount, pDataEdition
						.getDisplayName());
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { DataEdition.class };
	}

	@Override
	protected boolean internalIsActionEnabled(
			final ActionSelection pActionSelection) {

		// Only a single selected data edition in OPEN status can be marked as closing.
		// Enabled for exactly one selected data edition, and only while it is OPEN.
		if (pActionSelection.getElements().length != 1) {
			return false;
		}

		final DataEdition dataEdition = (DataEdition) pActionSelection
				.getFirstElement();

		if (dataEdition.getStatus() == DataEditionStatus.OPEN) {
			return true;
		}

		return false;
	}

	/**
	 * Unlike pulse actions, this action needs read-write access to the selection.
	 */
	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
	}
}
