/*
 * Admin advisor variant. It keeps the console's initial perspective but gives each workbench
 * window an ApiKeysWindowAdvisor, which opens the API key list once the window is open.
 */
package com.drarara.ui.platform.console.design.apikeys;

import com.drarara.ui.platform.console.design.AdminApplicationAdvisor;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApiKeysApplicationAdvisor extends AdminApplicationAdvisor {


	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApiKeysWindowAdvisor(configurer);
	}




}
