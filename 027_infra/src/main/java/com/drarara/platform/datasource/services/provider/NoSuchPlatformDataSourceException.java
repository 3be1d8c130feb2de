package com.drarara.platform.datasource.services.provider;

import com.drarara.platform.datasource.core.PlatformDataSourceName;

/**
 * The platform has no data source of that name.
 */
public class NoSuchPlatformDataSourceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoSuchPlatformDataSourceException(final PlatformDataSourceName pName, final Throwable pCause) {
		// The cause carries the naming error from the lookup. The name shows as its JNDI string.
		super("No platform data source " + pName, pCause);
	}
}
