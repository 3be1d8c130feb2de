package com.drarara.platform.datasource.services.provider;

import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;

/**
 * The data source exists but may not be used for that purpose.
 */
public class PlatformDataSourceNotAllowedForUsageException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PlatformDataSourceNotAllowedForUsageException(final PlatformDataSourceName pName,
			final PlatformDataSourceUsage pUsage) {
		// Thrown before any lookup, so it is raised even for a name that the container does not
		// have.
		super("The platform data source " + pName + " cannot be used for " + pUsage);
	}
}
