package com.drarara.platform.management.config;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * The configuration of the web service manager: which groups of web services start, and how.
 */
public final class WebServiceManagerConfiguration {

	/** The PID of the web service manager. */
	public static final String PID = "com.drarara.platform.ws.WebServiceManager";

	private WebServiceManagerConfiguration() {
	}

	public static Dictionary<String, Object> getConfiguration() throws IOException {
		return ConfigurationHelper.getOsgiConfigurationProperties(PID, true);
	}

	/**
	 * Saves the configuration; the web service manager restarts with it.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void setConfiguration(final Hashtable pConfiguration) throws IOException {
		// The keys must be Strings, or Configuration Admin rejects the update.
		ConfigurationHelper.getOsgiConfiguration(PID).update((Dictionary<String, ?>) pConfiguration);
	}
}
