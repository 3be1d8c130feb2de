package com.drarara.platform.repository.domain.repository;

/**
 * Processing status of a data notification.
 */
public enum DataNotificationProcessingStatus {
	/**
	 * WAITING is the only status in which DataNotification.isEditable can return true.
	 */
	WAITING,
	PROCESSING,
	SUSPENDED;
}
