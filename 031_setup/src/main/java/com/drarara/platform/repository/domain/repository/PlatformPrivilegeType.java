package com.drarara.platform.repository.domain.repository;

/**
 * The platform privileges a role is granted; the names are those of com.drarara.mdm.platform.roles.PlatformPriv.
 */
public enum PlatformPrivilegeType {
	/**
	 * Each constant here gives a new role one DENIED grant, in this order. Roles that are loaded
	 * get no grant for a constant added later.
	 */
	MD_MODEL_DESIGN,
	DL_DATA_LOCATION,
	PLATFORM_ENGINE,
	PLATFORM_JOB,
	PLATFORM_LOGGING,
	PLATFORM_PLUGIN,
	PLATFORM_ADMIN,
	APP_DESIGN,
	APP_MANAGEMENT;
}
