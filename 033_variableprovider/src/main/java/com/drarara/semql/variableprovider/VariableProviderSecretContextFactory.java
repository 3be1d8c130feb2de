/*
 * Builds the SecretContext for variable provider secrets, pairing the one shared
 * "variableprovider" usage with the plug-in ID passed in.
 */
package com.drarara.semql.variableprovider;

import com.drarara.platform.secrets.SecretContext;
import com.drarara.platform.secrets.SecretUsage;

public class VariableProviderSecretContextFactory {

	private VariableProviderSecretContextFactory() {

	}

	public static final SecretUsage SECRET_USAGE = new SecretUsage("variableprovider");

	public static SecretContext getSecretContext(final String pluginId) {
		return new SecretContext(SECRET_USAGE, pluginId);
	}

}
