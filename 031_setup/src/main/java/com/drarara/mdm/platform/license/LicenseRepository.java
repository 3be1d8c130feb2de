package com.drarara.mdm.platform.license;

import com.drarara.commons.licensekey.LicenseKeyVerifier;
import com.drarara.platform.setup.IPlatformStatusProvider;
import com.drarara.platform.setup.RepositoryInfo;
import com.drarara.platform.setup.RepositoryInfoDAO;

import java.util.UUID;

import javax.sql.DataSource;

/**
 * The licence facts of this installation: the UUID of its repository instance, and the state of
 * its licence key as the platform checks it.
 */
public class LicenseRepository {

	private final IPlatformStatusProvider mPlatformStatusProvider;

	private final RepositoryInfoDAO mRepositoryInfoDAO;

	public LicenseRepository(final IPlatformStatusProvider pPlatformStatusProvider, final DataSource pRepositoryDataSource) {
		mPlatformStatusProvider = pPlatformStatusProvider;
		// Made once here. getInstanceUuid reads through it on every call, so the UUID is not
		// cached in this class.
		mRepositoryInfoDAO = new RepositoryInfoDAO(pRepositoryDataSource);
	}

	/**
	 * @throws IllegalStateException when the repository is not created yet
	 */
	public UUID getInstanceUuid() {
		final RepositoryInfo info = mRepositoryInfoDAO.getRepositoryInfo();
		// Missing info and info without a UUID both mean the repository is not created.
		if (info == null || info.getInstanceUuid() == null) {
			throw new IllegalStateException("The repository is not created");
		}
		return info.getInstanceUuid();
	}

	/**
	 * @return the validity of the platform's licence key
	 */
	public LicenseKeyVerifier.ValidityStatus getLicenseState() {
		return mPlatformStatusProvider.getLicenseKeyStatus();
	}
}
