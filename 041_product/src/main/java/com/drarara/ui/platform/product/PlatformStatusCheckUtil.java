/*
 * Checks whether the platform is ready and sends the browser to the setup, license or welcome
 * page. A listener registered per display reacts to any status change away from PLATFORM_READY by
 * posting redirectWhenPlatformNotReady to that display, which picks the target page from the
 * current status. Each redirect clears the application exit confirmation message and then
 * navigates to a URL built from the request's context path.
 */
package com.drarara.ui.platform.product;

import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.IPlatformStatusChangedListener;
import com.drarara.platform.setup.PlatformStatus;
import com.drarara.ui.commons.util.JSRedirectUtil;
import com.drarara.ui.commons.util.rwt.RWTApplicationUtils;

import java.io.Serializable;
import java.text.MessageFormat;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

public class PlatformStatusCheckUtil {
	/**
	 * MessageFormat patterns filled with the context path: "/app" becomes "/app/setup",
	 * "/app/license" or "/app/welcome".
	 */
	private static final String SETUP_ACCESS = "{0}/setup";
	private static final String LICENSE_PAGE = "{0}/license";
	private static final String WELCOME_PAGE = "{0}/welcome";

	private PlatformStatusCheckUtil() {

	}

	/**
	 * Determines if the platform is ready to run
	 */
	public static boolean isPlatformReady() {
		final IPlatformManager platformManager = CoreServicesLocator.instance().getPlatformManager();
		return platformManager.isPlatformReady();
	}

	/**
	 * Redirects to the appropriate page if the platform is not ready, as long as
	 * the specified RWT Display is active.
	 */
	public static void registerRedirectWhenPlatformNotReady(Display display) {
		final IPlatformManager platformManager = CoreServicesLocator.instance().getPlatformManager();

		// Fires on every status change, not only the first, and each change to a non-ready status
		// queues another redirect. asyncExec runs the redirect on the display's UI thread, where
		// RWT.getRequest can reach the current request.
		final IPlatformStatusChangedListener listener = e -> {
			if (e.getNewStatus() != PlatformStatus.PLATFORM_READY) {
				display.asyncExec(PlatformStatusCheckUtil::redirectWhenPlatformNotReady);
			}
		};
		
		platformManager.addPlatformStatusChangeListener(listener);
		
		// Removing the listener when the display is disposed stops a closed UI session from still
		// being notified; the intersection cast also makes the lambda implement Serializable.
		display.addListener(SWT.Dispose, (Listener & Serializable)  e -> {
			platformManager.removePlatformStatusChangeListener(listener);
		});

	}

	public static void redirectWhenPlatformNotReady() {
		final IPlatformManager platformManager = CoreServicesLocator.instance().getPlatformManager();
		final PlatformStatus status = platformManager.getPlatformStatus();

		// Only an invalid or expired license key and a repository that is not ready lead to a
		// redirect; any other status leaves the page as it is.
		if (status == PlatformStatus.LICENSEKEY_INVALID_OR_EXPIRED) {
			PlatformStatusCheckUtil.redirectToManageLicense();
		} else if (status == PlatformStatus.REPOSITORY_NOT_READY) {
			PlatformStatusCheckUtil.redirectToSetup();
		}
	}

	private static void redirectToSetup() {
		RWTApplicationUtils.setApplicationExitConfirmationMessage(null);
		final String context = RWT.getRequest().getContextPath();
		JSRedirectUtil.rwtJSRedirect(MessageFormat.format(SETUP_ACCESS, context));
	}

	public static void redirectToManageLicense() {
		RWTApplicationUtils.setApplicationExitConfirmationMessage(null);
		final String context = RWT.getRequest().getContextPath();
		JSRedirectUtil.rwtJSRedirect(MessageFormat.format(LICENSE_PAGE, context));
	}

	public static void redirectToWelcomePage() {
		RWTApplicationUtils.setApplicationExitConfirmationMessage(null);
		final String context = RWT.getRequest().getContextPath();
		JSRedirectUtil.rwtJSRedirect(MessageFormat.format(WELCOME_PAGE, context));
	}

}
