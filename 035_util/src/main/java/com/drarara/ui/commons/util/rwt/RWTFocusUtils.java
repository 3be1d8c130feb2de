/*
 * Asks the browser side of a RAP session to run a fixed script that guards client focus changes
 * against widgets the client no longer knows. The Java side only hands the script to the client's
 * JavaScriptExecutor. Whether the guard is actually installed is decided in the browser by the
 * script's own checks. Because the script marks its wrapper, calling the installer again for the
 * same client is harmless.
 */
package com.drarara.ui.commons.util.rwt;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.JavaScriptExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RWTFocusUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(RWTFocusUtils.class);

	// Client-side script wrapping rwt.widgets.Display#setFocusControl so that
	// focus requests on widgets unknown to rwt.remote.ObjectRegistry are
	// ignored. The guard is installed only once, and only when the original
	// implementation looks as expected (it references ObjectRegistry and
	// isSeeable).
	private static final String FOCUS_CONTROL_GUARD_SCRIPT = "" +
			"(function() {\n" +
			"\tif (typeof rwt === \"undefined\" ||\n" +
			"\t\t!rwt.widgets || !rwt.widgets.Display || !rwt.widgets.Display.prototype ||\n" +
			"\t\t!rwt.remote || !rwt.remote.ObjectRegistry) {\n" +
			"\t\treturn;\n" +
			"\t}\n" +
			"\tvar warn = function(message) {\n" +
			"\t\tif (typeof console === \"object\" && console.warn) {\n" +
			"\t\t\tconsole.warn(\"Drarara focusControl guard: \" + message);\n" +
			"\t\t}\n" +
			"\t};\n" +
			"\tvar proto = rwt.widgets.Display.prototype;\n" +
			"\tvar original = proto.setFocusControl;\n" +
			"\tif (typeof original !== \"function\") {\n" +
			"\t\twarn(\"rwt.widgets.Display#setFocusControl not found, not installed\");\n" +
			"\t\treturn;\n" +
			"\t}\n" +
			"\tif (original.drararaFocusControlGuard) {\n" +
			"\t\treturn;\n" +
			"\t}\n" +
			"\tvar body = original.toString();\n" +
			"\tif (body.indexOf(\"ObjectRegistry\") === -1 || body.indexOf(\"isSeeable\") === -1) {\n" +
			"\t\twarn(\"unexpected rwt.widgets.Display#setFocusControl implementation, not installed\");\n" +
			"\t\treturn;\n" +
			"\t}\n" +
			"\tvar guard = function(widgetId) {\n" +
			"\t\tif (!rwt.remote.ObjectRegistry.getObject(widgetId)) {\n" +
			"\t\t\twarn(\"ignoring focus request on unknown widget \" + widgetId);\n" +
			"\t\t\treturn;\n" +
			"\t\t}\n" +
			"\t\treturn original.apply(this, arguments);\n" +
			"\t};\n" +
			"\tguard.drararaFocusControlGuard = true;\n" +
			"\tproto.setFocusControl = guard;\n" +
			"})();\n";

	private RWTFocusUtils() {

	}

	/**
	 * Needs a current RAP client, since it looks up the client's JavaScriptExecutor. Any exception
	 * from the lookup or the execution is logged as a warning and not propagated, so callers
	 * cannot tell whether the request went out.
	 */
	public static void installFocusControlGuard() {
		try {
			JavaScriptExecutor jsExecutor = RWT.getClient().getService(JavaScriptExecutor.class);
			// For a known widget id, the wrapper calls the original with the same this and
			// arguments via apply, so normal focus changes behave as before.
			jsExecutor.execute(FOCUS_CONTROL_GUARD_SCRIPT);
			// The log says "requested" because the script may still decline to install, and its
			// reasons then appear only in the browser console.
			LOGGER.debug("Requested the installation of the client-side focusControl guard");
		} catch (Exception e) {
			LOGGER.warn("Could not install the client-side focusControl guard", e);
		}
	}
}
