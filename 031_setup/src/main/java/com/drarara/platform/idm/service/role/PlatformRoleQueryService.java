package com.drarara.platform.idm.service.role;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.idm.core.xdmrole.PlatformRole;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.Role;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the platform roles: the roles defined in the repository, and the built-in ones that the
 * container grants (the administrators and the users allowed to connect).
 */
public class PlatformRoleQueryService {

	/** The built-in roles. */
	public static final List<String> BUILTIN_ROLES = List.of("drararaAdmin", "drararaConnect");

	private final MDADomainManager mDomainManager;

	public PlatformRoleQueryService(final MDADomainManager pDomainManager) {
		mDomainManager = pDomainManager;
	}

	/**
	 * @return the roles of the repository, followed by the built-in roles if pIncludeBuiltin
	 */
	public List<PlatformRole> allPlatformRoles(final boolean pIncludeBuiltin) {
		final List<PlatformRole> roles = new ArrayList<>();
		// The work unit is closed when reading ends, even on failure. Names and labels are copied
		// out first, so the result does not depend on it.
		try (IWorkUnit wu = mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("PlatformRoleQueryService")) {
			for (final Role role : wu.getObjects(Role.class, null)) {
				roles.add(new PlatformRole(role.getName(), role.getLabel()));
			}
		}
		if (pIncludeBuiltin) {
			for (final String name : BUILTIN_ROLES) {
				// Built-in roles have no label, so they show by name.
				roles.add(new PlatformRole(name, null));
			}
		}
		return roles;
	}

	/**
	 * @return the roles of the repository and the built-in ones
	 */
	public List<PlatformRole> getPlatformWithBuiltinRoles() {
		return allPlatformRoles(true);
	}

	/**
	 * @return the names of all the platform roles
	 */
	public Set<String> allPlatformRoleNames() {
		// A set keeps insertion order, so a repository role with a built-in role's name appears
		// once, at its repository position.
		final Set<String> names = new LinkedHashSet<>();
		for (final PlatformRole role : allPlatformRoles(true)) {
			names.add(role.getName());
		}
		return names;
	}
}
