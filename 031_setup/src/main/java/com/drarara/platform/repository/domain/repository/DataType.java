package com.drarara.platform.repository.domain.repository;

/**
 * Type of a REST client input or output.
 */
public enum DataType {
	STRING,
	NUMBER,
	BOOLEAN,
	DATE,
	TIMESTAMP,
	BINARY,
	UUID;
}
