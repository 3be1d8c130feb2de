package com.drarara.ui.platform.console.actions;

import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.product.ApplicationContext;

public class OpenWebServiceManagerConfigAction extends
		AbstractManagedComponentAction {

	public static final String ID = "com.drarara.ui.platform.console.openWSManager";

	@Override
	protected String getID() {
		return ID;
	}

	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return ApplicationContext.instance().getPlatformUser().hasReadAccess(IDrararaPlatformUser.PlatformPriv.PLATFORM_ENGINE);

	}
	
}
