/*
 * RAP entry point that builds the admin console UI for a session. createUI first checks whether
 * the platform is ready. If not, it shows a blank full-screen shell and redirects. If it is ready,
 * it creates the workbench display and checks authorization. An authorized user gets a workbench
 * run with the advisor from createApplicationAdvisor; anyone else is redirected to the context
 * path. isAuthorized and createApplicationAdvisor are the hooks for subclasses.
 * configureApplication sets the exit confirmation message and keeps it current through a setting
 * store listener.
 */
package com.drarara.ui.platform.console.design;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.JSRedirectUtil;
import com.drarara.ui.commons.util.rcp.FontPreferencesWorkaround;
import com.drarara.ui.commons.util.rwt.RWTApplicationUtils;
import com.drarara.ui.commons.util.rwt.RWTFocusUtils;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.product.PlatformStatusCheckUtil;
import com.drarara.ui.platform.product.preferences.ExitConfirmationMode;
import com.drarara.ui.platform.product.preferences.GeneralPreferencesHelper;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.application.EntryPoint;
import org.eclipse.rap.rwt.internal.lifecycle.RWTLifeCycle;
import org.eclipse.rap.rwt.internal.service.ContextProvider;
import org.eclipse.rap.rwt.service.SettingStoreEvent;
import org.eclipse.rap.rwt.service.SettingStoreListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminWorkbenchApplication implements EntryPoint {
	protected Logger logger = LoggerFactory.getLogger(getClass());

	private class SettingStoreChangeHandler implements SettingStoreListener {

		@Override
		public void settingChanged(SettingStoreEvent pEvent) {
			handlePreferenceChange(pEvent.getAttributeName());
		}

		private void handlePreferenceChange(String pPreferenceName) {
			// Only the exit confirmation preference is handled; other setting changes are ignored.
			// The message is rebuilt in the current RWT locale.
			if (GeneralPreferencesHelper.getExternalPreferenceName("ExitConfirmationMode").equals(
					pPreferenceName)) {
				RWTApplicationUtils.setApplicationExitConfirmationMessage(GeneralPreferencesHelper
						.getExitConfirmationMode().getExitConfirmationMessage(RWT.getLocale()));
			}
		}
	}

	/**
	 * By default, access requires read authorization on PLATFORM_ADMIN. Subclasses may replace
	 * this rule.
	 */
	protected boolean isAuthorized(SecurityContextHelper helper) {
		return helper.isReadAuthorized(PlatformPriv.PLATFORM_ADMIN);
	}

	@Override
	public final int createUI() {
		try {
			if (!CoreServicesLocator.instance().getPlatformManager().isPlatformReady()) {
				// Create a trivial Display and a fullscreen shell
				Display display = new Display();
				// A maximized NO_TRIM shell gives an empty full page while the redirect takes
				// effect.
				Shell shell = new Shell(display, SWT.NO_TRIM);
				shell.setMaximized(true);
				shell.open();
				// Redirect while the platform is not ready
				PlatformStatusCheckUtil.redirectWhenPlatformNotReady();

				// Run the event loop only under the RWT life cycle
				if (ContextProvider.getApplicationContext().getLifeCycleFactory().getLifeCycle() instanceof RWTLifeCycle) {
					// Events are dispatched until the shell is disposed, and then the display is
					// disposed. Under any other life cycle, the method returns right after the
					// redirect call.
					while (!shell.isDisposed()) {
						if (!display.readAndDispatch())
							display.sleep();
					}
					display.dispose();
				}
			} else {
				Display display = PlatformUI.createDisplay();
				PlatformStatusCheckUtil.registerRedirectWhenPlatformNotReady(display);
				SecurityContextHelper helper = new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider());
				if(isAuthorized(helper)) {
					WorkbenchAdvisor advisor = createApplicationAdvisor();
					// Called after the advisor is created and before the workbench starts, so the
					// exit message and the listener are already in place.
					configureApplication();
					PlatformUI.createAndRunWorkbench(display, advisor);
				}else {
					// An unauthorized user gets no workbench. The browser is sent to the web
					// application's context path instead.
					String context = RWT.getRequest().getContextPath();
					JSRedirectUtil.rwtJSRedirect(context);
				}
			}

			return 0;
		} catch (Exception e) {
			logger.error("Could not load application", e);
			return -1;
		}
	}

	protected WorkbenchAdvisor createApplicationAdvisor() {
		return new AdminApplicationAdvisor();
	}

	private void configureApplication() {
		FontPreferencesWorkaround.preserveFonts();
		RWTFocusUtils.installFocusControlGuard();
		// ALWAYS is the fallback. Preferences are read only when the platform reports ready.
		ExitConfirmationMode exitConfirmationMode = ExitConfirmationMode.ALWAYS;
		if (CoreServicesLocator.instance().getPlatformManager().isPlatformReady()) {
			exitConfirmationMode = GeneralPreferencesHelper.getExitConfirmationMode();
		}
		RWTApplicationUtils.setApplicationExitConfirmationMessage(exitConfirmationMode.getExitConfirmationMessage(RWT
				.getLocale()));
		// Each call registers a new handler. The handler keeps the exit message in line with later
		// preference changes.
		RWT.getSettingStore().addSettingStoreListener(new SettingStoreChangeHandler());
	}
}
