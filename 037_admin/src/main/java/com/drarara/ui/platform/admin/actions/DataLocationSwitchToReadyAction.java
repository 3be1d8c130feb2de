/*
 * Switches a single data location back to ready through the admin service, acting as the current
 * user, then refreshes the navigator. It runs only on the active console instance. It is enabled
 * only for a one-element selection whose location is in maintenance or deploying its model and
 * jobs.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleUIPlugin;

import org.eclipse.ui.PlatformUI;

public class DataLocationSwitchToReadyAction extends AbstractMDAAction {
	private UserAuth currentAuth() {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
				.getCurrentUserAuth();
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		}

		final DataLocationAdminService service =
				ApplicationContextImpl.instance().getDataLocationAdminService();
		final DataLocation dl = (DataLocation) pActionSelection.getFirstElement();

		// Unlike the switch to maintenance, no confirmation is asked; the service is called
		// directly with the current user's authorization.
		service.switchToReady(currentAuth(), dl.getDataLocationName());

		AdminUIUtil.getDataEditionsNavigatorView().refresh();
		return null;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] {
				DataLocation.class
		};
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		if (pActionSelection.getElements().length != 1) {
			return false;
		}

		final DataLocation dl = (DataLocation) pActionSelection.getFirstElement();
		// Any status other than these two cases disables the action.
		switch (dl.getStatus()) {
			case DEPLOYING_ME_AND_JOBS:
			case MAINTENANCE:
				return true;
			default:
				return false;
		}
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
	}
}
