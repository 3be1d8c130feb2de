package com.drarara.platform.infra;

import com.drarara.platform.infra.security.IContainerSecurityProvider;

/**
 * Base of the container security providers: the administrator is the user holding drararaAdmin.
 */
public abstract class AbstractContainerSecurityProvider implements IContainerSecurityProvider {

	protected AbstractContainerSecurityProvider() {
		super();
	}

	@Override
	public boolean isAdmin() {
		// Subclasses only answer isUserInRole; the administrator check follows from it.
		return isUserInRole(ADMIN_ROLE);
	}
}
