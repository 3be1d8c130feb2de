package com.drarara.platform.engine.domain;

import java.util.UUID;

/**
 * The log of one task of a job execution.
 */
public interface ITaskLog extends IBaseLog {

	/**
	 * A new task log with its own id is made for every execution of the same task definition.
	 */
	UUID getTaskLogUUID();

	/**
	 * @return the id of the task definition that was executed
	 */
	UUID getTaskDefinitionUUID();

	/**
	 * @return the job log this task belongs to
	 */
	IBaseLog getParent();
}
