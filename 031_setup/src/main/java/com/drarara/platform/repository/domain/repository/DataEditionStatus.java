package com.drarara.platform.repository.domain.repository;

/**
 * Status of a data edition.
 */
public enum DataEditionStatus {
	OPEN,
	MAINTENANCE,
	CLOSED;
}
