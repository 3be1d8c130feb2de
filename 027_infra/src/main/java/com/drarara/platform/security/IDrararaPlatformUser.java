package com.drarara.platform.security;

import java.util.Set;

/**
 * A user of the platform, with the platform access that the user's roles grant.
 */
public interface IDrararaPlatformUser {

	/**
	 * The platform privileges. The names are those of the repository's PlatformPrivilegeType.
	 */
	enum PlatformPriv {
		/**
		 * The names must match the repository's, or the valueOf mapping in DrararaPlatformUser
		 * throws.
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

	/**
	 * The access on a privilege. The names are those of the repository's PlatformAccessType.
	 */
	enum PlatformAccessType {
		/**
		 * Renaming a constant breaks the name mapping to the repository's access type.
		 */
		DENIED,
		READ,
		READ_WRITE;
	}

	String getUsername();

	/**
	 * @return the platform roles the user holds
	 */
	Set<String> getDrararaRoles();

	boolean isAdmin();

	PlatformAccessType getAccessType(PlatformPriv pPriv);

	/**
	 * @return true when the access on pPriv is not DENIED
	 */
	boolean hasReadAccess(PlatformPriv pPriv);

	/**
	 * @throws SecurityException unless the user has exactly pAccessType on pPriv
	 */
	void checkPermission(PlatformPriv pPriv, PlatformAccessType pAccessType);
}
