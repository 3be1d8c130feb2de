package com.drarara.platform.management.config;

import java.util.Dictionary;

/**
 * Reads and writes the settings of the purge of one data branch in the configuration of the purge
 * scheduler: the keys purgedl.cron, purgedl.active, purgedl.repologs and purgedl.type, followed by
 * .DATALOCATION.BRANCHID.
 */
public final class PurgeSchedulerConfigurationHelper {

	private static final String CRON = "purgedl.cron.";
	private static final String ACTIVE = "purgedl.active.";
	private static final String REPO_LOGS = "purgedl.repologs.";
	private static final String TYPE = "purgedl.type.";

	private PurgeSchedulerConfigurationHelper() {
	}

	/**
	 * For example, key("purgedl.cron.", "DL1", 42) gives "purgedl.cron.DL1.42".
	 */
	private static String key(final String pPrefix, final String pDataLocation, final long pBranchID) {
		return pPrefix + pDataLocation + "." + pBranchID;
	}

	@SuppressWarnings("unchecked")
	private static void put(final Dictionary<String, ?> pConfig, final String pKey, final Object pValue) {
		// A Dictionary holds no null value, so null clears the setting instead.
		if (pValue == null) {
			pConfig.remove(pKey);
		} else {
			((Dictionary<String, Object>) pConfig).put(pKey, pValue);
		}
	}

	/**
	 * @return the cron expression of the purge, or null
	 */
	public static String getCronSyntax(final String pDataLocation, final long pBranchID, final Dictionary<String, ?> pConfig) {
		return (String) pConfig.get(key(CRON, pDataLocation, pBranchID));
	}

	public static void setCronSyntax(final String pCron, final String pDataLocation, final long pBranchID,
			final Dictionary<String, ?> pConfig) {
		put(pConfig, key(CRON, pDataLocation, pBranchID), pCron);
	}

	/**
	 * @return whether the purge is active, or null when it is not set
	 */
	public static Boolean isActive(final String pDataLocation, final long pBranchID, final Dictionary<String, ?> pConfig) {
		// A stored value that is not a Boolean throws ClassCastException.
		return (Boolean) pConfig.get(key(ACTIVE, pDataLocation, pBranchID));
	}

	public static void setActive(final Boolean pActive, final String pDataLocation, final long pBranchID,
			final Dictionary<String, ?> pConfig) {
		put(pConfig, key(ACTIVE, pDataLocation, pBranchID), pActive);
	}

	/**
	 * @return whether the purge also purges the job logs of the repository
	 */
	public static boolean isPurgeRepositoryLogs(final String pDataLocation, final long pBranchID,
			final Dictionary<String, ?> pConfig) {
		// An absent key, or any value other than Boolean.TRUE, reads as false.
		return Boolean.TRUE.equals(pConfig.get(key(REPO_LOGS, pDataLocation, pBranchID)));
	}

	public static void setPurgeRepositoryLogs(final Boolean pPurge, final String pDataLocation, final long pBranchID,
			final Dictionary<String, ?> pConfig) {
		put(pConfig, key(REPO_LOGS, pDataLocation, pBranchID), pPurge);
	}

	/**
	 * @return the kind of schedule the cron editor built, 0 when not set
	 */
	public static int getType(final String pDataLocation, final long pBranchID, final Dictionary<String, ?> pConfig) {
		final Object type = pConfig.get(key(TYPE, pDataLocation, pBranchID));
		// A stored value that is not an Integer throws ClassCastException.
		return type == null ? 0 : ((Integer) type).intValue();
	}

	public static void setType(final int pType, final String pDataLocation, final long pBranchID,
			final Dictionary<String, ?> pConfig) {
		// The type is always stored, even 0, so reading back 0 does not tell whether it was set.
		put(pConfig, key(TYPE, pDataLocation, pBranchID), Integer.valueOf(pType));
	}

	/**
	 * Removes every setting of the purge of that branch.
	 */
	public static void removeConfiguration(final String pDataLocation, final long pBranchID, final Dictionary<String, ?> pConfig) {
		// Removing a key that is not there does nothing, so a partly set branch is cleared too.
		for (final String prefix : new String[] { CRON, ACTIVE, REPO_LOGS, TYPE }) {
			pConfig.remove(key(prefix, pDataLocation, pBranchID));
		}
	}
}
