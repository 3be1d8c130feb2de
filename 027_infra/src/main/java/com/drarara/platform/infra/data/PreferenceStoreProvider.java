package com.drarara.platform.infra.data;

import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;

/**
 * Gives the platform preferences of the data applications, as stored now.
 */
public class PreferenceStoreProvider {

	private final IPlatformDataSourceProvider mDataSourceProvider;

	public PreferenceStoreProvider(final IPlatformDataSourceProvider pDataSourceProvider) {
		mDataSourceProvider = pDataSourceProvider;
	}

	public PreferenceStore preferences() {
		// A new store on each call, so every caller reads the values stored now.
		return new PreferenceStore(mDataSourceProvider.getRepositoryDatasource());
	}
}
