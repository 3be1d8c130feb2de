/*
 * Holds the settings of a new data location, given through a builder and fixed once built. Each
 * builder setter stores one value and returns the builder so calls chain; build copies the values
 * as they stand, so later changes to the builder leave configurations already built untouched.
 * Nothing is checked: a setting never given stays null in the configuration.
 */
package com.drarara.mdm.datahub.admin;

import com.drarara.platform.repository.domain.repository.DataLocationType;

/**
 * The settings of a new data location.
 */
public final class DataLocationConfig {

	private final DataLocationType dataLocationType;

	private final String dataSourceName;

	private final String dataLocationDescription;

	private final String dataLocationLabel;

	/**
	 * Reads the builder once; this is the only way in, since the constructor is private.
	 */
	private DataLocationConfig(Builder builder) {
		this.dataLocationType = builder.dataLocationType;
		this.dataSourceName = builder.dataSourceName;
		this.dataLocationDescription = builder.dataLocationDescription;
		this.dataLocationLabel = builder.dataLocationLabel;
	}

	public DataLocationType getDataLocationType() {
		return dataLocationType;
	}

	/**
	 * @return the name of the platform data source that holds the data location's schema
	 */
	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getDataLocationDescription() {
		return dataLocationDescription;
	}

	public String getDataLocationLabel() {
		return dataLocationLabel;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {

		private DataLocationType dataLocationType;

		private String dataSourceName;

		private String dataLocationDescription;

		private String dataLocationLabel;

		private Builder() {
		}

		public Builder dataLocationType(DataLocationType dataLocationType) {
			this.dataLocationType = dataLocationType;
			return this;
		}

		public Builder dataSourceName(String dataSourceName) {
			this.dataSourceName = dataSourceName;
			return this;
		}

		public Builder dataLocationDescription(String dataLocationDescription) {
			this.dataLocationDescription = dataLocationDescription;
			return this;
		}

		public Builder dataLocationLabel(String dataLocationLabel) {
			this.dataLocationLabel = dataLocationLabel;
			return this;
		}

		/**
		 * Each call gives a new instance, so one builder can yield several configurations.
		 */
		public DataLocationConfig build() {
			return new DataLocationConfig(this);
		}
	}

}
