package com.drarara.platform.security;

import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;

/**
 * The user of the request being served, from the security context of the thread, with the
 * authorizations of the user's roles.
 */
public class ContainerPlatformUserProvider implements IDrararaPlatformUserProvider {

	private final PlatformAuthorizationsProvider mAuthorizationsProvider;

	public ContainerPlatformUserProvider(final PlatformAuthorizationsProvider pAuthorizationsProvider) {
		mAuthorizationsProvider = pAuthorizationsProvider;
	}

	/**
	 * @throws SecurityException when no user is authenticated
	 */
	@Override
	public IDrararaPlatformUser getUser() {
		// Read on every call, so the user is always the one of the current thread's request.
		final UserAuth auth = SecurityContextHolder.getSecurityContext().getUserAuth();
		if (auth == null) {
			throw new SecurityException("No authenticated user");
		}
		// Authorizations are computed again on each call from the roles the user holds now.
		return new DrararaPlatformUser(auth.userName(), auth.roles(),
				mAuthorizationsProvider.getPlatformAuthorizations(auth.roles()));
	}
}
