package com.drarara.mdm.integration.purge;

import com.drarara.platform.management.monitoring.ComponentStatus;

/**
 * The scheduler running the purges of the data branches, as its configuration defines them. Only
 * the active instance of a cluster runs them.
 */
public interface IPurgeScheduler {

	ComponentStatus getStatus();

	boolean isActive();

	/**
	 * Only the active instance of a cluster runs the purges.
	 */
	void setActive(boolean pActive);

	boolean isStarted();

	/**
	 * Starts again with the configuration it last started with.
	 */
	void start();

	void stop();
}
