package com.drarara.platform.datasource.core;

/**
 * What a platform data source is used for.
 */
public enum PlatformDataSourceUsage {
	/** The schema of a data location. */
	DATA_LOCATION,
	/** A database whose tables are reverse-engineered into a model. */
	DATABASE_REVERSE_ENGINEERING,
	/** A database read by an enricher or validator plug-in. */
	ENRICHER_VALIDATOR_PLUGIN,
	/** A database read by a variable value provider. */
	VARIABLE_VALUE_PROVIDER;
}
