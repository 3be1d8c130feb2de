package com.drarara.platform.engine.domain;

import java.util.List;
import java.util.UUID;

/**
 * The log of one execution of a job instance, with the logs of its tasks in execution order.
 */
public interface IJobLog extends IBaseLog {

	/**
	 * The id the console gets for a queue's suspended job.
	 */
	UUID getJobLogUUID();

	String getJobName();

	List<ITaskLog> getTaskLogs();
}
