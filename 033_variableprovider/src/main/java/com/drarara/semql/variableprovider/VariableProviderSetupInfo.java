package com.drarara.semql.variableprovider;

import com.google.common.base.Preconditions;

import java.util.Map;

/**
 * A data structure embedding information required on an {@link IVariableProvider} configuration, before initialization.
 */
public class VariableProviderSetupInfo {

	/**
	 * Held as given, without copying; callers see later changes to the map.
	 */
	private final Map<String, Object> platformBindings;
	private final VariableProviderConfiguration config;
	private final VariableProviderDataSourceProvider dataSourceProvider;
	private final VariableProviderSecretsManager secretsManager;

	/**
	 * Constructor
	 */
	public VariableProviderSetupInfo(final VariableProviderConfiguration config, final Map<String, Object> pPlatformBindingsMap,
			final VariableProviderDataSourceProvider platformDataSourceProvider, final VariableProviderSecretsManager secretsManager) {
		this.config = config;
		platformBindings = pPlatformBindingsMap;
		// Only the data source provider is mandatory; the configuration, bindings and secrets
		// manager may be null.
		this.dataSourceProvider = Preconditions.checkNotNull(platformDataSourceProvider);
		this.secretsManager = secretsManager;
	}

	/** Returns a {@link VariableProviderDataSourceProvider} that can give access to the available Data Sources.
	 * @return the dataSourceProvider
	 */
	public VariableProviderDataSourceProvider getDataSourceProvider() {
		return dataSourceProvider;
	}


	/**
	 * A Map embedding objects of the current Platform.
	 *
	 * @return the platformBindings
	 */
	public Map<String, Object> getPlatformBindings() {
		return platformBindings;
	}

	/**
	 * @return the configuration of the {@link IVariableProvider}
	 */
	public VariableProviderConfiguration getConfiguration() {
		return config;
	}

	/**
	 * @return the secretsManager
	 */
	public VariableProviderSecretsManager getSecretsManager() {
		return secretsManager;
	}

}
