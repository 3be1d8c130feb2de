/*
 * Switches a single ready data location to maintenance after user confirmation, and only on the
 * active console instance. It counts unfinished integration loads and shows a confirmation that
 * includes a running-loads warning when that count is positive. On confirmation it asks the admin
 * service to switch, passing whether loads were running. If the service reports ongoing jobs, a
 * second confirmation built with that count is shown and the switch is retried with the flag
 * forced to true. The navigator is refreshed once a switch reports zero ongoing jobs.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleUIPlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;

public class DataLocationSwitchToMaintenanceAction extends AbstractMDAAction {

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		// On a non-active instance the user is told the action is unavailable, and nothing else
		// runs.
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		}

		final DataLocationAdminService service =
				ApplicationContextImpl.instance().getDataLocationAdminService();
		final DataLocation dl = (DataLocation) pActionSelection.getFirstElement();


		int runningLoads = service.countUnfinishedIntegrationLoads(dl.getDataLocationName());

		if (MessageDialog.openConfirm(getSite().getShell(),
				Messages.getString("DataEditionMarkClosingAction_ConfirmTitle", RWT.getLocale()),
				getMarkAsClosingConfirmationMessage(dl, runningLoads))) {

			final UserAuth currentAuth = currentAuth();
			// The returned count of ongoing jobs decides the path: zero means the switch completed
			// and the view is refreshed.
			int ongoingJobs = service.switchToMaintenance(currentAuth, dl.getDataLocationName(), runningLoads != 0);

			if (ongoingJobs > 0) {
				if (MessageDialog.openConfirm(getSite().getShell(),
						Messages.getString("DataEditionMarkClosingAction_ConfirmTitle",
								RWT.getLocale()),
						getMarkAsClosingConfirmationMessage(dl, ongoingJobs))) {
					// The second call forces the switch; the view refreshes only if it then
					// reports no ongoing jobs, so a positive result leaves the tree as it was.
					if (service.switchToMaintenance(currentAuth, dl.getDataLocationName(), true) == 0) {
						AdminUIUtil.getDataEditionsNavigatorView().refresh();
					}
				}
			} else {
				AdminUIUtil.getDataEditionsNavigatorView().refresh();
			}
		}

		return null;
	}

	/**
	 * Builds the confirmation from up to three newline-joined messages: the first closing message,
	 * the running-loads warning only when the count is above zero, and the second closing message.
	 * For example, a count of 0 yields two lines and a count of 3 yields three.
	 */
	public static String getMarkAsClosingConfirmationMessage(final DataLocation pDataLocation,
			final int pRunningLoadsCount) {
		String message = Messages.getString("DataEditionMarkClosingAction_ClosingMessage1",
				RWT.getLocale(), pDataLocation.getDisplayName());

		if (pRunningLoadsCount > 0) {
			message += "\n" + getRunningLoadsWarningMessage(pDataLocation, pRunningLoadsCount);
		}

		message += "\n" + Messages.getString("DataEditionMarkClosingAction_ClosingMessage2",
				RWT.getLocale(), pDataLocation.getDisplayName());

		return message;
	}

	public static String getRunningLoadsWarningMessage(final DataLocation pDataLocation,
			final int pRunningLoadsCount) {
		return Messages.getString("DataEditionMarkClosingAction_RunningLoadWarning",
				RWT.getLocale(), pRunningLoadsCount, pDataLocation.getDisplayName());
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] {
				DataLocation.class
		};
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Exactly one data location must be selected, and only a location in the ready status
		// enables the switch.
		if (pActionSelection.getElements().length != 1) {
			return false;
		}

		final DataLocation dl = (DataLocation) pActionSelection.getFirstElement();
		if (dl.getStatus() == DataLocationStatus.DL_READY) {
			return true;
		}
		return false;
	}

	private UserAuth currentAuth() {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
				.getCurrentUserAuth();
	}

	/**
	 * Requires read-write access on the selection, not just read access.
	 */
	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
	}
}
