/*
 * Opens the logging configuration component editor for an input carrying this class's ID,
 * authorized by read access to platform administration.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class OpenLoggingConfigAction extends AbstractManagedComponentAction {

	public static final String ID = "com.drarara.ui.platform.console.openLogging";

	@Override
	protected String getID() {
		return OpenLoggingConfigAction.ID;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return isActionReadAuthorized(PlatformPriv.PLATFORM_ADMIN);
	}

}
