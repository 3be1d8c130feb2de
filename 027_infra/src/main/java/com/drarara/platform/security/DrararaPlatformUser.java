/*
 * Holds one user's name, a copy of the user's roles and the authorizations those roles give, and
 * answers access questions from them. getAccessType converts between the two privilege enums and
 * the two access enums, and hasReadAccess and checkPermission both build on its answer.
 */
package com.drarara.platform.security;

import com.drarara.mdm.platform.security.PlatformAuthorizations;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A platform user whose access is given by the authorizations of the user's roles.
 */
public class DrararaPlatformUser implements IDrararaPlatformUser {

	private final String mUsername;
	private final Set<String> mRoles;
	private final PlatformAuthorizations mAuthorizations;

	public DrararaPlatformUser(final String pUsername, final Set<String> pRoles,
			final PlatformAuthorizations pAuthorizations) {
		mUsername = pUsername;
		// The roles are copied into an insertion-ordered set and wrapped read-only, so later
		// changes to the caller's set do not alter this user.
		mRoles = Collections.unmodifiableSet(new LinkedHashSet<>(pRoles));
		mAuthorizations = pAuthorizations;
	}

	@Override
	public String getUsername() {
		return mUsername;
	}

	@Override
	public Set<String> getDrararaRoles() {
		return mRoles;
	}

	@Override
	public boolean isAdmin() {
		return mRoles.contains(PlatformAuthorizationsProvider.ADMIN_ROLE);
	}

	@Override
	public PlatformAccessType getAccessType(final PlatformPriv pPriv) {
		// The enums are matched by constant name in both directions, so a name missing from the
		// other enum makes valueOf throw IllegalArgumentException.
		return PlatformAccessType.valueOf(mAuthorizations
				.getAccessType(com.drarara.mdm.platform.roles.PlatformPriv.valueOf(pPriv.name())).name());
	}

	@Override
	public boolean hasReadAccess(final PlatformPriv pPriv) {
		return getAccessType(pPriv) != PlatformAccessType.DENIED;
	}

	@Override
	public void checkPermission(final PlatformPriv pPriv, final PlatformAccessType pAccessType) {
		// The match is exact: a user holding READ_WRITE fails a check for READ.
		if (getAccessType(pPriv) != pAccessType) {
			throw new SecurityException("Permission denied to " + mUsername + ": " + pPriv + "/" + pAccessType);
		}
	}
}
