package com.drarara.platform.setup;

import com.drarara.commons.licensekey.LicenseKeyVerifier;

/**
 * Read side of platform state, plus listener registration for status transitions.
 */
public interface IPlatformStatusProvider {

	/**
	 * Returns the current status of this server, from a functional standpoint.
	 */
	public PlatformStatus getPlatformStatus();

	/**
	 * Triggers the computation of the platform status
	 */
	public void forceComputeStatus();

	/**
	 * If the connectivity status =={@link PlatformStatus#REPOSITORY_CONNECTIVITY_ERROR},
	 * returns the exception which caused the error.
	 */
	public Exception getDataSourceConnectivityException() ;

	/**
	 * Returns the validity status of the license key.
	 */
	public LicenseKeyVerifier.ValidityStatus getLicenseKeyStatus();

	/**
	 * Returns true if the platform is ready.
	 */
	public boolean isPlatformReady();

	/**
	 * add a new {@link IPlatformStatusChangedListener} that will be notified when {@link PlatformStatus} changes.
	 *
	 * @param	pPropertyChangeListener
	 */
	public void addPlatformStatusChangeListener(IPlatformStatusChangedListener pPropertyChangeListener);

	/**
	 * remove a {@link IPlatformStatusChangedListener} that will be notified when {@link PlatformStatus} changes.
	 *
	 * @param	pPropertyChangeListener
	 */
	public void removePlatformStatusChangeListener(IPlatformStatusChangedListener pPropertyChangeListener);
}
