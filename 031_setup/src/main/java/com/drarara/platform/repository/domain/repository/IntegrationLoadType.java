package com.drarara.platform.repository.domain.repository;

/**
 * Kind of integration load: submitted from outside, data entry or duplicate management activity, continuous load.
 */
public enum IntegrationLoadType {
	/**
	 * IntegrationLoad.getLoadType returns null, not one of these constants, when no type was
	 * stored.
	 */
	EXTERNAL,
	DATA_ENTRY,
	DUPS_MGMT,
	CONTINUOUS;
}
