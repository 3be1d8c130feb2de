package com.drarara.mdm.infra.security;

/**
 * The security context of the current thread; the user is null when nobody is authenticated.
 */
public class SecurityContext {

	/**
	 * Null when nobody is authenticated, so callers check it before reading the name or roles.
	 */
	private final UserAuth mUserAuth;

	public SecurityContext(final UserAuth pUserAuth) {
		mUserAuth = pUserAuth;
	}

	/**
	 * @return the authenticated user, or null
	 */
	public UserAuth getUserAuth() {
		return mUserAuth;
	}
}
