package com.drarara.platform.management.monitoring;

/**
 * State of a managed platform component (poller, scheduler, engine).
 */
public enum ComponentStatus {
	RUNNING,
	STOPPED,
	CANCELLED,
	UNKNOWN;
}
