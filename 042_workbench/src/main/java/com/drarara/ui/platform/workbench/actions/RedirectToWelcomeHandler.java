/*
 * Opens the welcome page under the application's context path through RWT's UrlLauncher client
 * service.
 */
package com.drarara.ui.platform.workbench.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.UrlLauncher;

public class RedirectToWelcomeHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent pEvent) {
		String context = RWT.getRequest().getContextPath();
		// A null context path is treated as empty, which gives "/welcome". A context of "/app"
		// gives "/app/welcome".
		if (context == null){
			context = "";
		}
		RWT.getClient().getService(UrlLauncher.class).openURL(context + "/welcome");

		return null;
	}

}
