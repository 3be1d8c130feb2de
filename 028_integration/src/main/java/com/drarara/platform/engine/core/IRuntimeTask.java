package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.IJobInstance;

/**
 * A task of a job instance while the engine runs it.
 *
 * @param <T> the type of the task definition
 */
public interface IRuntimeTask<T> {

	/**
	 * Monitors get null instead of a runtime task for messages about the whole job.
	 */
	T getTaskDefinition();

	IJobInstance getJobInstance();
}
