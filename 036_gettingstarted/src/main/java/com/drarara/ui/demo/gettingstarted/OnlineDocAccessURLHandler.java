/*
 * Command handler that reads a documentation URL from the message bundle for the session's locale
 * and asks the RAP client's UrlLauncher service to open it in the user's browser.
 */
package com.drarara.ui.demo.gettingstarted;

import com.drarara.ui.demo.gettingstarted.i18n.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.UrlLauncher;

/**
 * Handler class to open the online doc in a URL Launcher.
 */
public class OnlineDocAccessURLHandler extends AbstractHandler {

	/**
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent pEvent) throws ExecutionException {
		// The URL is kept in the message bundle rather than in code, and it is read with the
		// session's locale.
		String targetURL = Messages.getString("DownloadGettingStartedGuideDialog_OnlineDocURL", RWT.getLocale());  //$NON-NLS-1$

		UrlLauncher launcher = RWT.getClient().getService(UrlLauncher.class);
		launcher.openURL(targetURL);

		// This handler has no result to report, so it returns null.
		return null;
	}

}
