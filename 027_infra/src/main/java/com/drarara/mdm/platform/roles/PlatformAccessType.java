package com.drarara.mdm.platform.roles;

/**
 * The access a role has on a PlatformPriv. The constant names are shared with the repository's
 * PlatformAccessType and with the MDA access types, so they map by name.
 */
public enum PlatformAccessType {
	/**
	 * Declaration order is the access order that max uses through compareTo. Reordering the
	 * constants changes max.
	 */
	DENIED,
	READ,
	READ_WRITE;

	/**
	 * @return true for any access other than DENIED
	 */
	public boolean isAuthorizedAccessType() {
		return this != DENIED;
	}

	/**
	 * @return the wider of this access and the other one (DENIED &lt; READ &lt; READ_WRITE)
	 */
	public PlatformAccessType max(final PlatformAccessType pOther) {
		// A null other, or an equal access, returns this.
		return pOther == null || compareTo(pOther) >= 0 ? this : pOther;
	}
}
