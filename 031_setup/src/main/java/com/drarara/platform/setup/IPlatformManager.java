package com.drarara.platform.setup;

import com.drarara.commons.licensekey.LicenseKeyVerifier;
import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.repository.domain.repository.RepositoryType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Platform lifecycle operations (license, install, upgrade) on top of the read-only status
 * queries.
 */
public interface IPlatformManager extends IPlatformStatusProvider {

	/** The Constant LOGGER. */
	public static final Logger LOGGER=LoggerFactory.getLogger(IPlatformManager.class);

	public LicenseKeyVerifier createLicenseKeyVerifier();
	public void updateLicense(LicenseKey pLicenseKey);

	/**
	 * Install a new repository from scratch.
	 *
	 * @param	pRepoType
	 * @param	pRepoName
	 * @param	pLicenseKey
	 * @param	pMonitor
	 * @param   pUserName
	 * @throws RepositorySetupException
	 */
	void createRepository(RepositoryType pRepoType, String pRepoName, LicenseKey pLicenseKey, ISemProgressMonitor pMonitor, String pUserName) throws RepositorySetupException;

	/**
	 * Returns infos about the currently existing repository.
	 */
	public RepositorySetupInfo getRepositoryInfo();

	/**
	 * Returns the setup infos of the existing repository.
	 *
	 * @throws IllegalStateException if there is no repository
	 */
	default PlatformManagerSetupInfo requireSetupInfo() {
		RepositorySetupInfo info = getRepositoryInfo();
		if (info == null) {
			throw new IllegalStateException("No repository is installed");
		}
		return info;
	}

	/**
	 * Upgrades the already installed repository.
	 *
	 * @param pProgressMonitor
	 * @param   pUserName
	 * @param   pIncludeCurrentVersion
	 * @throws RepositorySetupException
	 */
	public void upgradeRepository(ISemProgressMonitor pProgressMonitor, String pUserName, boolean pIncludeCurrentVersion) throws RepositorySetupException;

}
