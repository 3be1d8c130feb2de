/*
 * Opens a managed component through the behavior inherited from AbstractManagedComponentAction,
 * under the ID constant returned by getID. Before delegating, it checks that this is the active
 * instance. Authorization requires read access to APP_MANAGEMENT.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleUIPlugin;

import org.eclipse.ui.PlatformUI;

public class OpenPurgeSchedulerAction extends AbstractManagedComponentAction {
	public static final String ID = "com.drarara.ui.platform.console.openPurgeScheduler";

	@Override
	protected String getID() {
		return OpenPurgeSchedulerAction.ID;
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		// Check whether this is the active instance.
		final boolean activeInstance = ConsoleUIPlugin.instance().isActiveInstance();

		// On a non-active instance the message is shown and super is never called, so nothing
		// opens.
		if (!activeInstance) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell());
			return null;
		}
		return super.executeAction(pActionSelection);
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
				.isReadAuthorized(PlatformPriv.APP_MANAGEMENT);
	}
}
