/*
 * A managed-component action identified by its ID constant, with no accepted classes. It is
 * authorized only for read access to PLATFORM_ADMIN, checked through the inherited
 * isActionReadAuthorized helper.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class OpenTranslationAction extends AbstractManagedComponentAction {
	public static final String ID = "com.drarara.ui.platform.console.openTranslations";

	@Override
	public Class<?>[] getAcceptedClasses() {
		return null;
	}

	@Override
	protected String getID() {
		return OpenTranslationAction.ID;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return isActionReadAuthorized(PlatformPriv.PLATFORM_ADMIN);
	}
}
