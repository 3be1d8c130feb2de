/*
 * Resolves the caller of a web service into a platform user. The constructor builds three helpers
 * from the web service context and the domain manager of the MDA context. getUser reads the
 * principal the container authenticated, checks the caller's roles against the names of all
 * platform roles, and asks the repository provider for the authorizations of the roles it gets
 * back.
 */
package com.drarara.platform.security;

import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.platform.idm.service.role.PlatformRoleQueryService;
import com.drarara.platform.infra.ws.WSContainerSecurityProvider;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.repository.security.RepositoryPlatformAuthorizationsProvider;

import java.security.Principal;
import java.util.Set;

import javax.xml.ws.WebServiceContext;

/**
 * The caller of a web service, as the container authenticated it, with the platform roles it
 * holds and their authorizations.
 */
public class WSPlatformUserProvider implements IDrararaPlatformUserProvider {

	private final WSContainerSecurityProvider mSecurityProvider;
	private final PlatformRoleQueryService mRoleQueryService;
	private final PlatformAuthorizationsProvider mAuthorizationsProvider;

	public WSPlatformUserProvider(final WebServiceContext pContext, final IConfiguredMDAContextProvider pMDAProvider) {
		mSecurityProvider = new WSContainerSecurityProvider(pContext);
		// Both services share the domain manager of the configured MDA context.
		mRoleQueryService = new PlatformRoleQueryService(pMDAProvider.getMDADomainManager());
		mAuthorizationsProvider = new RepositoryPlatformAuthorizationsProvider(pMDAProvider.getMDADomainManager());
	}

	/**
	 * @throws SecurityException when no user is authenticated
	 */
	@Override
	public IDrararaPlatformUser getUser() {
		final Principal principal = mSecurityProvider.getUserPrincipal();
		if (principal == null) {
			// Throws instead of returning an anonymous user, so callers never get null.
			throw new SecurityException("No authenticated user");
		}
		// Platform role names are queried on every call, not cached.
		final Set<String> roles = mSecurityProvider.getUserRoles(mRoleQueryService.allPlatformRoleNames());
		return new DrararaPlatformUser(principal.getName(), roles, mAuthorizationsProvider.getPlatformAuthorizations(roles));
	}
}
