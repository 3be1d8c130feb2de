package com.drarara.platform.setup.pulse;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;

/**
 * Pulse metrics: the counts of the integration batches of the chosen data locations, loaded on
 * request or on a schedule into the Pulse warehouse of the Pulse metrics data source. Pulse is a licensed
 * option: without a valid licence key holding it, nothing is created or loaded.
 */
public interface PulseService {

	/**
	 * @return true when the platform's licence key is valid and includes Pulse
	 */
	boolean isPulseLicenseEnabled();

	/**
	 * @return true when the warehouse tables exist
	 */
	boolean isPulseWarehouseCreated();

	/**
	 * @return true when the repository holds the Pulse configuration
	 */
	boolean isPulseConfigurationCreated();

	/**
	 * Creates the warehouse tables.
	 *
	 * @param pDropFirst drops the existing tables, and their metrics, first
	 * @throws IllegalStateException when Pulse is not licensed
	 */
	void createPulseWarehouse(ISemProgressMonitor pProgressMonitor, boolean pDropFirst);

	/**
	 * Creates the Pulse configuration, unscheduled and without data locations, when there is none.
	 *
	 * @throws IllegalStateException when Pulse is not licensed
	 */
	void createPulseConfiguration(ISemProgressMonitor pProgressMonitor, String pUserName);

	/**
	 * @return the Pulse configuration, read in a work unit of its own; null when none is created
	 */
	PulseConfiguration getPulseConfiguration();

	/**
	 * Loads the metrics since the previous load.
	 */
	void submitLoad() throws PulseLoadException;
}
