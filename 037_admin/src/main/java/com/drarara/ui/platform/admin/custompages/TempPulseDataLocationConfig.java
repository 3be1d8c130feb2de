/*
 * Wraps a data location for the pulse table: either around its persisted DataLocationPulseConfig,
 * or as a placeholder that holds only the DataLocation. A placeholder reads as inactive. The first
 * call to setActive creates a persisted config through the PulseConfiguration.
 */
package com.drarara.ui.platform.admin.custompages;

import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationPulseConfig;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;

public class TempPulseDataLocationConfig {

	private DataLocation dataLocation;
	private DataLocationPulseConfig wrappedConfiguration;
	private PulseConfiguration pulseConfiguration;

	/**
	 * Constructor for a data location that has no persisted pulse configuration yet
	 */
	public TempPulseDataLocationConfig(PulseConfiguration pulseConfiguration, DataLocation dataLocation) {
		this.pulseConfiguration = pulseConfiguration;
		this.dataLocation = dataLocation;
		this.wrappedConfiguration = null;

	}

	/**
	 * Only wrappedConfiguration is kept; getDataLocation reads the location from it.
	 */
	public TempPulseDataLocationConfig(PulseConfiguration pulseConfiguration, DataLocationPulseConfig wrappedConfiguration) {
		this.pulseConfiguration = pulseConfiguration;
		this.wrappedConfiguration = wrappedConfiguration;
	}

	public DataLocation getDataLocation() {
		if (this.wrappedConfiguration == null)
			return this.dataLocation;
		else
			return this.wrappedConfiguration.getDataLocation();
	}

	public boolean isActive() {
		if (this.wrappedConfiguration == null)
			return false;
		else
			return this.wrappedConfiguration.isActive();
	}

	public void setActive(boolean isActive) {
		if (this.wrappedConfiguration == null) {
			// Even setActive(false) creates the config on a placeholder; later calls reuse it.
			this.wrappedConfiguration = this.pulseConfiguration.addDataLocationPulseConfig();
			this.wrappedConfiguration.setDataLocation(dataLocation);
		}
		this.wrappedConfiguration.setActive(isActive);
	}
}
