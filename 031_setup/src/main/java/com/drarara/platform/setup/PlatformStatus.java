/*
 * Functional states a server reports through getPlatformStatus.
 */
package com.drarara.platform.setup;

public enum PlatformStatus {
	REPOSITORY_CONNECTIVITY_ERROR,
	REPOSITORY_NOT_READY,
	LICENSEKEY_INVALID_OR_EXPIRED,
	PLATFORM_READY,
	UNSUPPORTED_HOST_CONFIG,
	;

}
