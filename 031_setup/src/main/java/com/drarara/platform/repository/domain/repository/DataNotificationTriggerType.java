package com.drarara.platform.repository.domain.repository;

/**
 * What triggers a data notification.
 */
public enum DataNotificationTriggerType {
	ON_BATCH_COMPLETE,
	MANUAL;
}
