/*
 * The action is identified by its ID. It is authorized only when the user has read access on the
 * platform admin privilege, whatever the selection.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * Opens the system information editor; needs read access on platform administration.
 */
public class OpenSystemInfoAction extends AbstractManagedComponentAction {

	public static final String ID = "com.drarara.ui.platform.console.openSystemInfo";

	@Override
	protected String getID() {
		return OpenSystemInfoAction.ID;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return isActionReadAuthorized(PlatformPriv.PLATFORM_ADMIN);
	}

}
