package com.drarara.mdm.datahub.datanotif;

import java.util.Date;

/**
 * Runs the data notifications of the data locations: each one sends, for each batch, the data it
 * watches to its target.
 */
public interface DataNotificationService {

	/**
	 * What a resumed notification does with the instances that piled up while it was stopped.
	 */
	enum ResumeMode {
		/** They are not sent. */
		SKIP,
		/** They are sent together, as one instance. */
		PROCESS_IN_ONE_BATCH
	}

	/**
	 * Thrown when the processing status of a notification does not allow the request.
	 */
	class IllegalProcessingStatusException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public IllegalProcessingStatusException(String message) {
			super(message);
		}
	}

	/**
	 * Restarts a stopped notification; the resume mode says what becomes of the instances that
	 * piled up while it was stopped.
	 */
	void resumeDataNotification(String dataLocationName, String dataNotificationName, ResumeMode resumeMode);

	/**
	 * Queues an instance of the notification for the batches between the two IDs, to be sent now.
	 */
	void queueSendNowDataNotificationInstance(String dataLocationName, String dataNotificationName, Long lowBatchId,
			Long highBatchId, Date notificationTriggerTimestamp);

	/**
	 * Stops the instance being processed.
	 */
	void killDataNotification(String dataLocationName, String dataNotificationName);

	/**
	 * Stops the notification's instance being sent, if any, as the notification is removed.
	 */
	void unregisterDataNotification(String dataLocationName, String dataNotificationName);

}
