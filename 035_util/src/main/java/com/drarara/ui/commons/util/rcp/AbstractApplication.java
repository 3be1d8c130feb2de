/*
 * Base for workbench applications: start creates the display, keeps theme font defaults and runs
 * the workbench built from the subclass's advisor until it exits, while stop closes it on the UI
 * thread. Static helpers send JavaScript to the browser through the RAP JavaScriptExecutor
 * service, either to reload the page or to trigger a server round trip. restartSession invalidates
 * the servlet session before such a round trip. Failures in the helpers are logged as warnings and
 * not rethrown.
 */
package com.drarara.ui.commons.util.rcp;

import com.drarara.commons.util.servlet.ServletLoginUtil;
import com.drarara.ui.commons.util.DefaultExitConfirmation;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.JavaScriptExecutor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.themes.FontDefinition;
import org.eclipse.ui.internal.util.PrefUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractApplication implements IApplication {

	private static final Logger sLogger = LoggerFactory.getLogger(AbstractApplication.class);

	/**
	 * Both scripts wait 1500 ms in the browser before acting; this one forces a page reload, and
	 * the other makes the client send an immediate request to the server.
	 */
	private static final String WINDOW_LOCATION_RELOAD = "window.setTimeout(function() {document.location.reload(true)}, 1500);";
	
	private static final String WINDOW_CLIENT_POLL = "window.setTimeout(function() {rwt.remote.Server.getInstance().sendImmediate(true);}, 1500);";

	public void stop() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null) {
			return;
		}
		final Display display = workbench.getDisplay();
		// workbench.close must run on the display's thread, and syncExec blocks until it has; the
		// disposed check skips the close once the display is gone.
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				if (!display.isDisposed()) {
					workbench.close();
				}
			}
		});
	}

	public Object start(IApplicationContext pContext) throws Exception {
		final Display display = PlatformUI.createDisplay();
		final WorkbenchAdvisor advisor = getWorkbenchAdvisor();

		final boolean preserveFonts = true;
		if (preserveFonts) {
			final FontDefinition[] fontDefinitions = WorkbenchPlugin.getDefault().getThemeRegistry().getFonts();
			final FontRegistry jfaceFontRegistry = JFaceResources.getFontRegistry();
			for (final FontDefinition fontDefinition : fontDefinitions) {
				// Registers each theme font's current JFace font data as the preference default,
				// keyed by the font id.
				PreferenceConverter.setDefault(PrefUtil.getInternalPreferenceStore(), fontDefinition.getId(), jfaceFontRegistry.getFontData(fontDefinition.getId()));
			}
		}

		// Blocks until the workbench exits and returns its exit code as the application result.
		return PlatformUI.createAndRunWorkbench(display, advisor);
	}

	protected abstract WorkbenchAdvisor getWorkbenchAdvisor();

	public static void restartSession() {
		try {
			// Steps run in order: confirmation off, session invalidated, then a delayed client
			// poll; an exception in any step skips the rest.
			DefaultExitConfirmation.setExitConfirmationEnabled(false);
			ServletLoginUtil.invalidateSession(RWT.getRequest(), RWT.getResponse());

			clientPoll();
		} catch (final Exception ex) {
			sLogger.warn("Exception during logout", ex);
		}
	}

	public static void reload() {
		try {
			final JavaScriptExecutor javaScriptExecutor = RWT.getClient().getService(JavaScriptExecutor.class);
			javaScriptExecutor.execute(WINDOW_LOCATION_RELOAD);
		} catch (final Exception ex) {
			sLogger.warn("Exception during redirect", ex);
		}
	}
	
	public static void clientPoll() {
		try {
			final JavaScriptExecutor javaScriptExecutor = RWT.getClient().getService(JavaScriptExecutor.class);
			javaScriptExecutor.execute(WINDOW_CLIENT_POLL);
		} catch (final Exception ex) {
			sLogger.warn("Exception during client polling", ex);
		}
	}
}
