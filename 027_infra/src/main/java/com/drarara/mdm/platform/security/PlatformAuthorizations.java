package com.drarara.mdm.platform.security;

import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The platform access of one set of roles: for each privilege, the widest access that one of the
 * roles is granted. A privilege that no role grants is DENIED.
 */
public class PlatformAuthorizations {

	private final Map<PlatformPriv, PlatformAccessType> mAccessTypes;

	public PlatformAuthorizations(final Map<PlatformPriv, PlatformAccessType> pAccessTypes) {
		// Copied into an EnumMap, so later changes to the caller's map do not show.
		final EnumMap<PlatformPriv, PlatformAccessType> accessTypes = new EnumMap<>(PlatformPriv.class);
		accessTypes.putAll(pAccessTypes);
		mAccessTypes = Collections.unmodifiableMap(accessTypes);
	}

	/**
	 * @return authorizations granting READ_WRITE on every privilege, as the administrator role has
	 */
	public static PlatformAuthorizations fullAccess() {
		final Map<PlatformPriv, PlatformAccessType> all = new EnumMap<>(PlatformPriv.class);
		for (final PlatformPriv priv : PlatformPriv.values()) {
			all.put(priv, PlatformAccessType.READ_WRITE);
		}
		return new PlatformAuthorizations(all);
	}

	public PlatformAccessType getAccessType(final PlatformPriv pPriv) {
		final PlatformAccessType type = mAccessTypes.get(pPriv);
		// A privilege that is absent from the map is DENIED.
		return type == null ? PlatformAccessType.DENIED : type;
	}

	/**
	 * The admin workbench is open to a user with at least read access on one privilege.
	 */
	public boolean isWorkbenchAccessAuthorized() {
		// Only the entries present count. An empty map, or one that holds only DENIED, gives
		// false.
		for (final PlatformAccessType type : mAccessTypes.values()) {
			if (type.isAuthorizedAccessType()) {
				return true;
			}
		}
		return false;
	}
}
