package com.drarara.mdm.dataui;

import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.ui.commons.util.JSRedirectUtil;
import com.drarara.ui.commons.util.rwt.RWTApplicationUtils;
import com.drarara.ui.platform.data.application.BlockingErrorDialog;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.platform.product.CoreServicesLocator;

import java.text.MessageFormat;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides utility methods to ensure that the platform is in a ready state.
 *
 */
public class PlatformStatusCheckUtil {

	/**
	 * MessageFormat pattern; {0} is replaced by the servlet context path, e.g. "/drarara" gives
	 * "/drarara/workbench".
	 */
	public static final String	WORKBENCH_ACCESS	= "{0}/workbench";

	private PlatformStatusCheckUtil() {

	}

	/**
	 * Ensures that the platform is ready or redirect
	 *
	 * @param shell
	 * @return boolean
	 */
	public static boolean assertPlatformReadyOrRedirect(Shell shell) {
		// Returns true only when the platform reports ready; otherwise the redirect or blocking
		// dialog is triggered and false is returned so callers stop building the UI.
		if (!isPlatformReady()) {
			redirectOnPlatformNotReady(shell);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Check if platform is ready
	 *
	 * @return boolean
	 */
	public static boolean isPlatformReady() {
		// The status is recomputed on every call rather than read from a cached value, so each
		// check reflects the current platform state.
		IPlatformManager cPPlatformManager = CoreServicesLocator.instance().getPlatformManager();
		cPPlatformManager.forceComputeStatus();
		return cPPlatformManager.isPlatformReady();
	}

	/**
	 * Redirects to the workbench or displays a blocking message.
	 *
	 * @param shell
	 */
	public static void redirectOnPlatformNotReady(Shell shell) {
		// Admins are sent to the workbench; other users get a blocking dialog showing the platform
		// status.
		if (ProviderFactoryLoader.loadProviderFactory().getContainerSecurityProvider().isAdmin()) {
			// Clears the exit confirmation so the browser does not prompt before the redirect
			// leaves the page.
			RWTApplicationUtils.setApplicationExitConfirmationMessage(null);
			String base_url = RWT.getRequest().getContextPath();
			JSRedirectUtil.rwtJSRedirect(MessageFormat.format(WORKBENCH_ACCESS, base_url));
		} else {
			IPlatformManager platformManager = CoreServicesLocator.instance().getPlatformManager();
			String msg = Messages.getString("DataWindowAdvisor_PlatformNotAvailable", RWT.getLocale(),
					platformManager.getPlatformStatus());
			BlockingErrorDialog.blockWithMessage(shell,
					Messages.getString("DataWindowAdvisor_NotAvailableTitle", RWT.getLocale()), msg);
		}
	}
}
