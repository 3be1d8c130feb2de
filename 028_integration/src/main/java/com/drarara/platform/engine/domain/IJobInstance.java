package com.drarara.platform.engine.domain;

import java.util.UUID;

/**
 * A job definition with the values of its parameters, as submitted to the engine.
 */
public interface IJobInstance {

	/**
	 * May be null; the engine then does not track the instance as queued.
	 */
	UUID getJobInstanceUUID();

	IJobDefinition getJobDefinition();

	IJobParams getJobParams();

	/**
	 * @return the log of the previous execution of this instance, or null
	 */
	IJobLog getLastExecutionLog();
}
