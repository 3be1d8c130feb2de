package com.drarara.platform.security;

/**
 * Gives the user of the current request.
 */
public interface IDrararaPlatformUserProvider {

	/**
	 * Throws SecurityException when no user is authenticated, as the container implementation
	 * does.
	 */
	IDrararaPlatformUser getUser();
}
