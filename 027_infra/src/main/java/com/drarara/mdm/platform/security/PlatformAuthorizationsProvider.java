package com.drarara.mdm.platform.security;

import java.util.Set;

/**
 * Computes the platform authorizations of a user from the names of the roles the user holds.
 */
public interface PlatformAuthorizationsProvider {

	/** The role that holds every platform privilege. */
	String ADMIN_ROLE = "drararaAdmin";

	/**
	 * The roles are matched by name. A holder of ADMIN_ROLE has every privilege.
	 */
	PlatformAuthorizations getPlatformAuthorizations(Set<String> pRoles);
}
