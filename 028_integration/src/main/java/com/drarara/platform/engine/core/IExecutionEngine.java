package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;

import java.util.UUID;
import java.util.concurrent.Future;

/**
 * Runs job instances. Jobs are queued by cluster and queue name: the jobs of one queue run one
 * after the other, in submission order; different queues run side by side.
 */
public interface IExecutionEngine {

	/**
	 * Queues the instance.
	 *
	 * @return the log of the execution once it ended
	 */
	Future<IJobLog> submit(IJobInstance pJobInstance, JobConfig pJobConfig);

	/**
	 * @return true while the instance waits in a queue or runs
	 */
	boolean isJobInstanceQueued(UUID pJobInstanceUUID);

	/**
	 * @return true when a queue is suspended on a failed job
	 */
	boolean hasSuspendedJobs();

	/**
	 * Callbacks are told when the engine panics and shuts down; removeLifecycleCallback takes one
	 * off again.
	 */
	void addLifecycleCallback(ILifecycleCallback pCallback);

	void removeLifecycleCallback(ILifecycleCallback pCallback);
}
