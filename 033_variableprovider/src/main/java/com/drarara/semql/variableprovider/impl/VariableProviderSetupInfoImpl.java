package com.drarara.semql.variableprovider.impl;

import com.drarara.semql.variableprovider.IVariableProviderSetupInfo;

import java.util.Map;

/**
 * Default implementation for IVariableProviderSetupInfo
 */
public class VariableProviderSetupInfoImpl implements IVariableProviderSetupInfo {
	
	private Map<String, Object> mPlatformBindings;
	private String mConfigurationAsString;
	
	/**
	 * Constructor
	 * @param pConfiguration the variable configuration as string,
	 * this configuration is variable provider bound, it cannot be null. 
	 * In case of no configuration, just provide an empty String. 
	 * @param pPlatformBindingsMap the list of variable bindings
	 */
	public VariableProviderSetupInfoImpl(String pConfiguration, Map<String, Object> pPlatformBindingsMap) {
		// The constructor stores the configuration as given; null is not rejected here despite the
		// rule.
		mConfigurationAsString = pConfiguration;
		// The map is kept by reference, so later changes by the caller are seen by the provider.
		mPlatformBindings = pPlatformBindingsMap;
	}
	
	/**
	 * @return the bindings
	 */
	@Override
	public Map<String, Object> getPlatformBindings() {
		return mPlatformBindings;
	}
	
	/**
	 * @return the variable provider configuration
	 */
	@Override
	public String getConfigurationAsString() {
		return mConfigurationAsString;
	}
}
