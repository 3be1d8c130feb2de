/*
 * Entry point for API key management. It reuses the admin createUI flow but uses the API keys
 * advisor and requires an admin user instead of read access on PLATFORM_ADMIN.
 */
package com.drarara.ui.platform.console.design.apikeys;

import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.design.AdminWorkbenchApplication;

import org.eclipse.ui.application.WorkbenchAdvisor;

public class ApiKeysWorkbenchApplication extends AdminWorkbenchApplication {

	@Override
	protected WorkbenchAdvisor createApplicationAdvisor() {
		return new ApiKeysApplicationAdvisor();
	}
	
	@Override
	protected boolean isAuthorized(SecurityContextHelper helper) {
		return helper.isAdmin();		
	}
}
