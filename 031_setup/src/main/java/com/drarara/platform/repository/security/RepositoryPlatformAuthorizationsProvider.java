/*
 * Computes the platform authorizations for a set of role names. A set holding ADMIN_ROLE gets full
 * access at once. Otherwise the Role objects with those names are read in a repository work unit,
 * and their grants are merged into a map keyed by privilege, so the result combines the grants of
 * every matching role.
 */
package com.drarara.platform.repository.security;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizations;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.PlatformPrivGrant;
import com.drarara.platform.repository.domain.repository.Role;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * The platform authorizations granted to the roles defined in the repository: for each privilege,
 * the widest access one of the roles has. The administrator role has every privilege.
 */
public class RepositoryPlatformAuthorizationsProvider implements PlatformAuthorizationsProvider {

	private final MDADomainManager mDomainManager;

	public RepositoryPlatformAuthorizationsProvider(final MDADomainManager pDomainManager) {
		mDomainManager = pDomainManager;
	}

	@Override
	public PlatformAuthorizations getPlatformAuthorizations(final Set<String> pRoles) {
		if (pRoles.contains(ADMIN_ROLE)) {
			return PlatformAuthorizations.fullAccess();
		}
		final Map<PlatformPriv, PlatformAccessType> access = new EnumMap<>(PlatformPriv.class);
		// An empty set opens no work unit and yields authorizations with no privileges.
		if (!pRoles.isEmpty()) {
			try (IWorkUnit wu = mDomainManager.getRealm(RepositoryRealm.REALM_ID)
					.createWorkUnit("PlatformAuthorizationsProvider")) {
				for (final Role role : wu.getObjects(Role.class,
						new PropFilter("name", PropFilter.Operator.IN, pRoles))) {
					for (final PlatformPrivGrant grant : role.getPlatformGrants()) {
						// Grants that lack a privilege or an access type are ignored.
						if (grant.getPlatformPrivilege() != null && grant.getPlatformAccessType() != null) {
							// Repository enum values map to platform enums by name; valueOf throws
							// IllegalArgumentException when a name has no counterpart.
							final PlatformPriv priv = PlatformPriv.valueOf(grant.getPlatformPrivilege().name());
							// Stores the max with the access already recorded for the privilege,
							// which is null for the first grant of that privilege.
							access.put(priv, PlatformAccessType.valueOf(grant.getPlatformAccessType().name()).max(access.get(priv)));
						}
					}
				}
			}
		}
		return new PlatformAuthorizations(access);
	}
}
