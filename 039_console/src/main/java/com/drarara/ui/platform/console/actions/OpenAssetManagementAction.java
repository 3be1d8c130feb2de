/*
 * Opens the asset management component editor for an input carrying this class's ID, authorized by
 * read access to platform administration.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class OpenAssetManagementAction extends AbstractManagedComponentAction {

	public static final String ID = "com.drarara.ui.platform.console.openAssetManagement";

	@Override
	protected String getID() {
		return OpenAssetManagementAction.ID;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return isActionReadAuthorized(PlatformPriv.PLATFORM_ADMIN);
	}

}
