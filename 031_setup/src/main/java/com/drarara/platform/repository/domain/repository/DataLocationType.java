package com.drarara.platform.repository.domain.repository;

/**
 * Kind of data location: development or production.
 */
public enum DataLocationType {
	DEV,
	PROD;
}
