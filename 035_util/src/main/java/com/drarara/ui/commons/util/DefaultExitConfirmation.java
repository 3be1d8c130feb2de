package com.drarara.ui.commons.util;

import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.ui.commons.util.i18n.Messages;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.ExitConfirmation;

/**
 * RAP has a default exit confirmation service
 * this class allows to enable or disable the default exit confirmation.
 */
public class DefaultExitConfirmation {

	/**
	 * Does nothing under the development provider, so neither enabling nor disabling changes the
	 * client service there.
	 */
	public static void setExitConfirmationEnabled(boolean pEnabled) {
		if (!ProviderFactoryLoader.isDevelopmentProvider()) {
			if (pEnabled) {
				// A non-null message is what turns the browser's leave-page prompt on; the text
				// follows the current session locale.
				RWT.getClient().getService(ExitConfirmation.class).setMessage(Messages.getString("DefaultExitConfirmation_ConfirmMessage",RWT.getLocale()));
			}else {
				RWT.getClient().getService(ExitConfirmation.class).setMessage(null);
			}
		}
	}

	
	public static boolean isExitConfirmationEnabled() {
		// Enabled means exactly that a message is set on the client service.
		if (RWT.getClient().getService(ExitConfirmation.class).getMessage()!=null) {
			return true;
		}else {
			return false;
		}
	}
	
}
