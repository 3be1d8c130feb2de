package com.drarara.ui.commons.util;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.JavaScriptExecutor;

public class JSRedirectUtil {

	/**
	 * Simulates targetURL redirection through de the browser's url. This should
	 * only be used for temporary locations Target URL
	 * Example of correct destination URL: - http://localhost:8080/hub
	 * 
	 * @param pTargetURL
	 */
	public static void rwtJSRedirect(String pTargetURL) {
		// The URL is encoded by the response for session tracking before it is escaped.
		String encodedURL = RWT.getResponse().encodeURL(pTargetURL);
		// Escape the URL so it cannot break out of the JavaScript string literal
		String escapedURL = encodedURL == null ? null : encodedURL
				.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
		JavaScriptExecutor script = RWT.getClient()
				.getService(JavaScriptExecutor.class);
		StringBuilder builder = new StringBuilder();
		// The escaped URL is placed inside double quotes, and the escaping above keeps it inside
		// that string literal.
		builder.append("window.location = \"").append(escapedURL).append("\"");
		script.execute(builder.toString());
	}
}
