package com.drarara.mdm.platform.roles;

/**
 * The platform privileges a role can be granted, each with a PlatformAccessType. The constant
 * names are shared with the repository's PlatformPrivilegeType, so the two map by name.
 */
public enum PlatformPriv {
	/** Model design. */
	MD_MODEL_DESIGN,
	/** Data locations. */
	DL_DATA_LOCATION,
	/** Execution engine. */
	PLATFORM_ENGINE,
	/** Job logs. */
	PLATFORM_JOB,
	/** Logging configuration. */
	PLATFORM_LOGGING,
	/** Plug-ins. */
	PLATFORM_PLUGIN,
	/** Platform administration (notification servers, variable providers, REST clients...). */
	PLATFORM_ADMIN,
	/** Application design. */
	APP_DESIGN,
	/** Application management (data locations and their jobs). */
	APP_MANAGEMENT;
}
