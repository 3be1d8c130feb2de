package com.drarara.platform.infra.ws;

import com.drarara.platform.infra.AbstractContainerSecurityProvider;

import java.security.Principal;
import java.util.HashSet;
import java.util.Set;

import javax.xml.ws.WebServiceContext;

/**
 * The caller of a web service, as authenticated by the container for the current SOAP request.
 */
public class WSContainerSecurityProvider extends AbstractContainerSecurityProvider {

	private final WebServiceContext mContext;

	public WSContainerSecurityProvider(final WebServiceContext pContext) {
		mContext = pContext;
	}

	@Override
	public Principal getUserPrincipal() {
		return mContext.getUserPrincipal();
	}

	@Override
	public boolean isUserInRole(final String pRole) {
		return mContext.isUserInRole(pRole);
	}

	@Override
	public Set<String> getUserRoles(final Set<String> pPossibleRoles) {
		final Set<String> roles = new HashSet<>();
		for (final String role : pPossibleRoles) {
			if (mContext.isUserInRole(role)) {
				roles.add(role);
			}
		}
		return roles;
	}
}
