package com.drarara.platform.management.config;

import java.io.IOException;
import java.util.Dictionary;

/**
 * For each part of the engine, by full name, whether its queues suspend when a job fails.
 */
public class EngineConfiguration {

	/** The PID of the configuration. */
	public static final String PID = "drarara.platform.engine.suspendOnError";

	private final ConfigurationHelper mHelper;

	public EngineConfiguration(final ConfigurationHelper pHelper) {
		mHelper = pHelper;
	}

	public Dictionary<String, Object> getAllConfigurations() throws IOException {
		// Empty rather than null when nothing is stored yet, so callers can add entries and save
		// them.
		return ConfigurationHelper.getOsgiConfigurationProperties(PID, true);
	}

	public void setAllConfigurations(final Dictionary<String, Object> pConfigurations) throws IOException {
		// Replaces the whole stored set of entries.
		ConfigurationHelper.getOsgiConfiguration(PID).update(pConfigurations);
	}

	/**
	 * @return true when the part pFullName is set to suspend on error in pConfigurations
	 */
	public static boolean isSuspendOnError(final String pFullName, final Dictionary<String, ?> pConfigurations) {
		// Only a Boolean TRUE counts; a missing entry, a String "true" or a null dictionary gives
		// false.
		return pConfigurations != null && Boolean.TRUE.equals(pConfigurations.get(pFullName));
	}

	public ConfigurationHelper getHelper() {
		return mHelper;
	}
}
