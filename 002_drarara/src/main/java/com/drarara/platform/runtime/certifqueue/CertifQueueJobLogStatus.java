package com.drarara.platform.runtime.certifqueue;

/**
 * The status of the certification job that processes a batch of the certification queue, as read
 * from the queue's job log status column.
 */
public enum CertifQueueJobLogStatus {
	DONE, ERROR, RUNNING, STOPPED, STARTING, SUSPENDED, WARNING
}
