package com.drarara.semql.variableprovider;

import java.util.Map;

/**
 * Provide configuration and platform bindings to the variable provider instance during setup
 */
public interface IVariableProviderSetupInfo {
	/**
	 * @return the list of bindings
	 */
	Map<String, Object> getPlatformBindings();
	/**
	 * @return the variable provider configuration
	 */
	String getConfigurationAsString();
}
