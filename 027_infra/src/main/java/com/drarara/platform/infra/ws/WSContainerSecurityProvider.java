package com.drarara.platform.infra.ws;

import com.drarara.platform.infra.AbstractContainerSecurityProvider;
import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.platform.infra.security.IContainerSecurityProvider;

import java.security.Principal;
import java.util.HashSet;
import java.util.Set;

import javax.xml.ws.WebServiceContext;

/**
 * The caller of a web service, as authenticated by the container for the current SOAP request.
 * Outside a JEE container (the development provider factory), the web services are published with
 * no sign-in of their own: the caller is the factory's signed-in user, as for the pages.
 */
public class WSContainerSecurityProvider extends AbstractContainerSecurityProvider {

	private final WebServiceContext mContext;

	private final IContainerSecurityProvider mDevelopmentProvider;

	public WSContainerSecurityProvider(final WebServiceContext pContext) {
		mContext = pContext;
		// Decided once, when built. On the development factory, its user and roles replace those
		// of the SOAP request.
		mDevelopmentProvider = ProviderFactoryLoader.isDevelopmentProvider()
				? ProviderFactoryLoader.loadProviderFactory().getContainerSecurityProvider() : null;
	}

	@Override
	public Principal getUserPrincipal() {
		return mDevelopmentProvider != null ? mDevelopmentProvider.getUserPrincipal() : mContext.getUserPrincipal();
	}

	@Override
	public boolean isUserInRole(final String pRole) {
		return mDevelopmentProvider != null ? mDevelopmentProvider.isUserInRole(pRole) : mContext.isUserInRole(pRole);
	}

	@Override
	public Set<String> getUserRoles(final Set<String> pPossibleRoles) {
		// The web service context only tests one role at a time, so each possible role is tested
		// in turn. On the development factory this goes through its provider as well.
		final Set<String> roles = new HashSet<>();
		for (final String role : pPossibleRoles) {
			if (isUserInRole(role)) {
				roles.add(role);
			}
		}
		return roles;
	}
}
