package com.drarara.platform.repository.domain.repository;

/**
 * Access granted on a platform privilege.
 */
public enum PlatformAccessType {
	/**
	 * The Role constructor gives each new role one grant per privilege, set to DENIED.
	 */
	DENIED,
	READ,
	READ_WRITE;
}
