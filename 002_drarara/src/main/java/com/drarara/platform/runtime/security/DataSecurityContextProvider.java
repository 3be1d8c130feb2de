package com.drarara.platform.runtime.security;

/**
 * Gives the security context of the current data session.
 */
@FunctionalInterface
public interface DataSecurityContextProvider {

	/**
	 * A functional interface, so a lambda returning the session's context can serve.
	 */
	DataSecurityContext getSecurityContext();
}
