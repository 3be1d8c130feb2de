/*
 * Purges the selected deployment-history entries through the purge service and then refreshes the
 * data editions navigator. executeAction first refuses to run unless the console instance is
 * active, and shows a notice instead. Otherwise it purges each selected entry by its data location
 * name and deployment date. The action accepts only DeploymentHistory selections and is always
 * enabled. Authorization needs read privilege on application management plus read-write access to
 * the selection.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DeploymentHistory;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleUIPlugin;

import org.eclipse.ui.PlatformUI;

public class PurgeDeploymentHistory extends AbstractMDAAction {

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {

		// The active-instance check comes before any purge, so on a non-active instance nothing is
		// purged and the navigator is not refreshed.
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		}

		final IPurgeService purgeService = ApplicationContextImpl.instance().getPurgeService();

		for (final DeploymentHistory history : pActionSelection.getElements(DeploymentHistory[].class)) {
			// Each purge is keyed by the data location name and the deployment date. No exception
			// is caught here, so a failure on one entry ends the loop and skips the refresh below.
			purgeService.purgeDeploymentHistory(history.getDataLocation().getDataLocationName(), history.getDeploymentDate());
		}

		// The navigator is refreshed once, after every selected entry has been purged.
		AdminUIUtil.getDataEditionsNavigatorView().refresh();

		return null;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractMDAAction#getAcceptedClasses()
	 */
	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { DeploymentHistory.class };
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractMDAAction#internalIsActionEnabled(com.drarara.ui.commons.util.old.actions.ActionSelection)
	 */
	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// Any selection enables the action; filtering is left to getAcceptedClasses and
		// isActionAuthorized.
		return true;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractMDAAction#isActionAuthorized(com.drarara.ui.commons.util.old.actions.ActionSelection)
	 */
	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		// Both checks must pass. Because && short-circuits, hasReadWriteAccess is not evaluated
		// when the privilege check fails.
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider()).isReadAuthorized(PlatformPriv.APP_MANAGEMENT)
				&& hasReadWriteAccess(pActionSelection);
	}

}
