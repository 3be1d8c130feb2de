/*
 * Ends a RAP user's session and controls the browser's exit confirmation for the current client.
 * doLogoutApplication runs on the shell's display thread and waits for it to finish. It first
 * turns off the exit confirmation, then sends the client to the context path's "/logout" URL. The
 * setter checks its argument and logs its change. Failures from the client service are only
 * logged, but the getter lets them propagate.
 */
package com.drarara.ui.commons.util.rwt;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.JSRedirectUtil;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.ExitConfirmation;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RWTApplicationUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(RWTApplicationUtils.class);

	public static void doLogoutApplication(Shell shell) {

		shell.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					// Clearing the confirmation before the redirect keeps the browser from asking
					// the user to confirm leaving the page they are being sent away from.
					setApplicationExitConfirmationMessage(null);
					RWTApplicationUtils.doReloadApplication();
				} catch (Exception e) {
					// Failures are logged rather than rethrown, so syncExec returns normally to
					// the caller.
					LOGGER.warn("Exception during application logout", e);
				}
			}
		});
	}

	public static void doReloadApplication() {
		// For example, a context path of "/app" gives a redirect to "/app/logout".
		JSRedirectUtil.rwtJSRedirect(RWT.getRequest().getContextPath() + "/logout");
	}

	public static void setApplicationExitConfirmationMessage(String pExitConfirmationMessage) {

		// Null is accepted and means disable; a non-null message must pass StringUtils.hasText or
		// the assertion fails.
		Assert.assertArgumentCondition(
				pExitConfirmationMessage == null || StringUtils.hasText(pExitConfirmationMessage),
				pExitConfirmationMessage,
				"Non null exitConfirmationMessage is required to contain valid text message");

		if (LOGGER.isDebugEnabled()) {
			if (pExitConfirmationMessage != null) {
				LOGGER.debug("Enabling ExitConfirmation with message '" + pExitConfirmationMessage + "'");
			} else {
				LOGGER.debug("Disabling ExitConfirmation");
			}
		}

		try {
			// A null message disables the exit confirmation
			ExitConfirmation exitConfirmation = RWT.getClient().getService(ExitConfirmation.class);
			exitConfirmation.setMessage(pExitConfirmationMessage);
		} catch (Exception e) {
			LOGGER.warn("Exception during update of application's exit confirmation", e);
		}
	}

	public static String getApplicationExitConfirmationMessage() {
		// Unlike the setter, this does not catch exceptions from the client service lookup.
		ExitConfirmation exitConfirmation = RWT.getClient().getService(ExitConfirmation.class);
		return exitConfirmation.getMessage();
	}

	public static boolean isApplicationExitConfirmationEnabled() {
		// True exactly when a message is set, since a null message is what the setter uses to
		// disable the confirmation.
		if (getApplicationExitConfirmationMessage() != null) {
			return true;
		} else {
			return false;
		}
	}
}
