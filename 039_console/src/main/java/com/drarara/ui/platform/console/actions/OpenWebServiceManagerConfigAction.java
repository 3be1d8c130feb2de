package com.drarara.ui.platform.console.actions;

import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.platform.product.ApplicationContext;

/**
 * Action used to open an editor opening the Web service Manager bundle.
 */
public class OpenWebServiceManagerConfigAction extends
		AbstractManagedComponentAction {

	/**
	 * Id of the action.
	 */
	public static final String ID = "com.drarara.ui.platform.console.openWSManager";

	/**
	 * Returns the shared constant, so every instance reports the same ID.
	 */
	@Override
	protected String getID() {
		// The ID is used by the shared managed component logic.
		return ID;
	}

	/**
	 * The selection is not consulted; the answer depends only on the current platform user.
	 */
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		// Read access to the platform engine is enough to open the Web service manager.
		return ApplicationContext.instance().getPlatformUser().hasReadAccess(IDrararaPlatformUser.PlatformPriv.PLATFORM_ENGINE);

	}
	
}
