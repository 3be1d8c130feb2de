package com.drarara.platform.setup;

import com.drarara.commons.util.version.Version;
import com.drarara.platform.repository.domain.repository.RepositoryType;

import java.util.Date;

/**
 * This class defines the data to access status of the platform repository.
 *
 */
public class RepositorySetupInfo implements PlatformManagerSetupInfo {

	private Date mCreationDate;
	private String mCreationUser;
	private Date mLastUpgradeDate;
	private String mLastUpgradeUser;
	private Version mRepositoryVersion;
	private RepositoryStatus mSetupStatus;
	private String mSetupProgressInfo;
	private String mRepositoryName;
	private RepositoryType mRepositoryType;

	/**
	 * Stored by name in MTA_REPOSITORY.STATUS; renaming a constant breaks reading existing rows.
	 */
	public enum RepositoryStatus {
		ERROR_INSTALLING,
		ERROR_UPGRADING,
		INSTALLING,
		READY,
		UPGRADING;
	}

	/**
	 * @param pCreationDate the creationDate to set
	 */
	void setCreationDate(Date pCreationDate) {
		mCreationDate = pCreationDate;
	}

	/**
	 * @param pCreationUser the creationUser to set
	 */
	void setCreationUser(String pCreationUser) {
		mCreationUser = pCreationUser;
	}

	/**
	 * @param pLastUpgradeDate the lastUpgradeDate to set
	 */
	void setLastUpgradeDate(Date pLastUpgradeDate) {
		mLastUpgradeDate = pLastUpgradeDate;
	}

	/**
	 * @param pLastUpgradeUser the lastUpgradeUser to set
	 */
	void setLastUpgradeUser(String pLastUpgradeUser) {
		mLastUpgradeUser = pLastUpgradeUser;
	}

	/**
	 * @param pRepositoryVersion the repositoryVersion to set
	 */
	void setRepositoryVersion(Version pRepositoryVersion) {
		mRepositoryVersion = pRepositoryVersion;
	}

	/**
	 * @param pSetupStatus the setupStatus to set
	 */
	void setSetupStatus(RepositoryStatus pSetupStatus) {
		mSetupStatus = pSetupStatus;
	}

	/**
	 * @param pSetupProgressInfo the setupProgressInfo to set
	 */
	void setSetupProgressInfo(String pSetupProgressInfo) {
		mSetupProgressInfo = pSetupProgressInfo;
	}

	void setRepositoryName(String pRepositoryName) {
		mRepositoryName = pRepositoryName;
	}

	void setRepositoryType(RepositoryType pRepositoryType) {
		mRepositoryType = pRepositoryType;
	}

	public String getRepositoryName() {
		return mRepositoryName;
	}

	public RepositoryType getRepositoryType() {
		return mRepositoryType;
	}

	/**
	 * @return the creationDate
	 */
	public Date getCreationDate() {
		return mCreationDate;
	}
	/**
	 * @return the creationUser
	 */
	public String getCreationUser() {
		return mCreationUser;
	}
	/**
	 * @return the lastUpgradeDate
	 */
	public Date getLastUpgradeDate() {
		return mLastUpgradeDate;
	}
	/**
	 * @return the lastUpgradeUser
	 */
	public String getLastUpgradeUser() {
		return mLastUpgradeUser;
	}
	/**
	 * @return the repositoryVersion
	 */
	public Version getRepositoryVersion() {
		return mRepositoryVersion;
	}
	/**
	 * @return the setupStatus
	 */
	public RepositoryStatus getSetupStatus() {
		return mSetupStatus;
	}
	/**
	 * @return the setupProgressInfo
	 */
	public String getSetupProgressInfo() {
		return mSetupProgressInfo;
	}

	/**
	 * Returns <code>true</code> if this repository is up to date
	 * and ready.
	 */
	public boolean isUpToDateAndReady() {
		// The stored version must equal the expected one exactly; a newer version also counts as
		// not ready.
		if(!RepoVersions.getVersionExpectedByWar().equals(mRepositoryVersion)) {
			return false;
		}

		if(mSetupStatus!=RepositoryStatus.READY) {
			return false;
		}
		//A remaining progress value means the last setup did not complete
		if(mSetupProgressInfo!=null) {
			return false;
		}

		return true;
	}

	/**
	 * Returns <code>true</code> if this repository version
	 * is more recent than the one expected by the WAR/EAR Module
	 */
	public boolean isOutdatedWar() {
		// The repository is newer than this build; throws NullPointerException if the version was
		// never set.
		if(mRepositoryVersion.compareTo(RepoVersions.getVersionExpectedByWar())>0) {
			return true;
		}
		return false;
	}

	/**
	 * Upgrade is required in one of those situation:
	 * <UL>
	 * 	<li>repository version is behind application one</li>
	 * 	<li>repository version is at same version, but upgrade failed during the previous try.</li>
	 * </UL>
	 */
	public boolean requiresUpgrade() {
		final Version expectedVersion = RepoVersions.getVersionExpectedByWar();
		// Also catches a repository stuck at the expected version after a failed upgrade;
		// ERROR_INSTALLING is not treated as requiring an upgrade.
		if(mRepositoryVersion.compareTo(expectedVersion)<0) {
			return true;
		} else if(mRepositoryVersion.equals(expectedVersion) && mSetupStatus==RepositoryStatus.ERROR_UPGRADING) {
			//CHECK-ME We should perhaps check the progression data to ensure the previous errored try
			//was at least able to replay all the upgrades
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Version getVersion() {
		return mRepositoryVersion;
	}

	@Override
	public Date getInstallDate() {
		return mCreationDate;
	}

	@Override
	public String getInstallUsername() {
		return mCreationUser;
	}

	@Override
	public Date getLastSetupDate() {
		return mLastUpgradeDate;
	}

	@Override
	public String getLastSetupUsername() {
		return mLastUpgradeUser;
	}

	@Override
	public RepositoryStatus getLastSetupStatus() {
		return mSetupStatus;
	}

	@Override
	public long getLastSetupProgress() {
		return mSetupProgressInfo == null ? -1 : Long.parseLong(mSetupProgressInfo);
	}
}
