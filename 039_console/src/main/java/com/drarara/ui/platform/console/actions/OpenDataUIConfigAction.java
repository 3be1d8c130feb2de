/*
 * Opens the data UI configuration editor through the inherited editor-opening flow, authorized by
 * read access to platform administration.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class OpenDataUIConfigAction extends AbstractManagedComponentAction {

	public static final String ID = "com.drarara.ui.platform.console.openDataUI";

	@Override
	public Class<?>[] getAcceptedClasses() {
		// This null replaces the parent's single ManagedComponentEditorInput entry.
		return null;
	}

	@Override
	protected String getID() {
		return ID;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return isActionReadAuthorized(PlatformPriv.PLATFORM_ADMIN);
	}

}
