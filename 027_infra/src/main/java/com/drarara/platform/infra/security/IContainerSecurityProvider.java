package com.drarara.platform.infra.security;

import java.security.Principal;
import java.util.Set;

/**
 * The user authenticated by the container for the request being served.
 */
public interface IContainerSecurityProvider {

	/** The role of the platform administrators. */
	String ADMIN_ROLE = "drararaAdmin";

	/**
	 * @return the authenticated user, or null
	 */
	Principal getUserPrincipal();

	/**
	 * In AbstractContainerSecurityProvider, isAdmin goes through this method with ADMIN_ROLE.
	 */
	boolean isUserInRole(String pRole);

	/**
	 * @return the roles among pPossibleRoles that the user holds
	 */
	Set<String> getUserRoles(Set<String> pPossibleRoles);

	/**
	 * @return true when the user holds the administrator role
	 */
	boolean isAdmin();
}
