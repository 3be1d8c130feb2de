package com.drarara.platform.management.monitoring;

import java.util.Collection;
import java.util.UUID;

/**
 * A part of the execution engine as the console shows it: the engine, a cluster, or a queue. A
 * queue runs one job at a time; it suspends when its running job fails, if it is set to.
 */
public interface IManagedEnginePart {

	/**
	 * State of a queue.
	 */
	enum PartStatus {
		/** Runs its jobs. */
		READY,
		/** Stopped on a failed job, which waits to be resumed or cancelled. */
		SUSPENDED;
	}

	String getName();

	/**
	 * @return the names of the part and its parents, separated by dots
	 */
	String getFullName();

	/**
	 * @return the full name of the parent part, null for the engine
	 */
	String getParentName();

	/**
	 * @return the parts within this one, empty for a queue
	 */
	Collection<IManagedEnginePart> getOwnedParts();

	/**
	 * Whether the part runs at all, apart from the suspension getPartStatus reports.
	 */
	ComponentStatus getComponentStatus();

	/**
	 * For a SUSPENDED queue, getSuspendedExecutionLog gives the job it waits on.
	 */
	PartStatus getPartStatus();

	/**
	 * Jobs waiting, as opposed to getExecutingJobs, the jobs running.
	 */
	long getQueuedJobs();

	long getExecutingJobs();

	/**
	 * @return the log of the job the queue is suspended on, or null
	 */
	UUID getSuspendedExecutionLog();

	/**
	 * Suspends the queue after its running job.
	 */
	void suspendJob();

	/**
	 * Resumes a suspended queue: the job it is suspended on is restarted (pRestart) or cancelled.
	 */
	void resumeJob(boolean pRestart);

	/**
	 * Keeps pAdaptable with this part, to be found again by its class.
	 */
	<T> void registerAdaptable(Class<T> pClass, T pAdaptable);

	/**
	 * @return what was registered for pClass, or null
	 */
	<T> T getAdaptable(Class<T> pClass);
}
