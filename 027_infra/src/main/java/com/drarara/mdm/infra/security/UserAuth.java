package com.drarara.mdm.infra.security;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An authenticated user: the user name and the roles the user holds.
 */
public record UserAuth(String userName, Set<String> roles) {

	public UserAuth {
		// The roles are copied into an unmodifiable set that keeps their order, so later changes
		// to the caller's set do not show. Null becomes an empty set.
		roles = roles == null ? Collections.emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(roles));
	}

	public static UserAuth create(final String pUserName, final Set<String> pRoles) {
		return new UserAuth(pUserName, pRoles);
	}
}
