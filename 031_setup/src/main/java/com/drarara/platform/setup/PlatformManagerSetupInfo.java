package com.drarara.platform.setup;

import com.drarara.commons.util.version.Version;

import java.util.Date;

/**
 * What the platform knows of the installation of its repository: its version, when and by whom
 * it was installed and last set up, and the state of the last setup.
 */
public interface PlatformManagerSetupInfo {

	Version getVersion();

	Date getInstallDate();

	String getInstallUsername();

	/**
	 * Install date and user belong to the first setup. These two change with each later setup.
	 */
	Date getLastSetupDate();

	String getLastSetupUsername();

	RepositorySetupInfo.RepositoryStatus getLastSetupStatus();

	/**
	 * @return the step the last setup reached while it did not end, or -1
	 */
	long getLastSetupProgress();
}
