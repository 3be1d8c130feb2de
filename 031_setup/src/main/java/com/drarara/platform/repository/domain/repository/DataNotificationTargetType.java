package com.drarara.platform.repository.domain.repository;

/**
 * Where a data notification is sent.
 */
public enum DataNotificationTargetType {
	JMS,
	KAFKA,
	REST;
}
