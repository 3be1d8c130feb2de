/*
 * Workbench advisor for the admin console. The first window opens in the console perspective, and
 * each window gets a DrararaWorkbenchWindowAdvisor. Subclasses override
 * createWorkbenchWindowAdvisor to change what a window does.
 */
package com.drarara.ui.platform.console.design;

import com.drarara.ui.platform.product.DrararaWorkbenchWindowAdvisor;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class AdminApplicationAdvisor extends WorkbenchAdvisor {

	public String getInitialWindowPerspectiveId() {
		return "com.drarara.ui.platform.console.perspective";
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new DrararaWorkbenchWindowAdvisor(configurer);
	}
}
