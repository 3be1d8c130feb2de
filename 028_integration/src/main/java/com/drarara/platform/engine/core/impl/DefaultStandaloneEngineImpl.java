package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.ILifecycleCallback;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.List;

/**
 * An engine running in the current JVM: one thread per cluster and queue, so the jobs of a queue
 * run in submission order. It never suspends a queue.
 */
public class DefaultStandaloneEngineImpl implements IExecutionEngine {

	private final Map<String, ExecutorService> mQueues = new ConcurrentHashMap<>();
	private final Set<UUID> mQueuedInstances = ConcurrentHashMap.newKeySet();
	private final List<ILifecycleCallback> mCallbacks = new CopyOnWriteArrayList<>();

	@Override
	public Future<IJobLog> submit(final IJobInstance pJobInstance, final JobConfig pJobConfig) {
		// Checked before queueing, so a missing data source throws from submit and does not
		// surface through the future.
		if (pJobConfig.getDefaultDataSource() == null) {
			throw new IllegalArgumentException("No data source to run the job " + pJobInstance.getJobDefinition().getName());
		}
		final String queue = queueKey(pJobConfig);
		final UUID instanceId = pJobInstance.getJobInstanceUUID();
		// Registered before the job is handed to its queue, so the instance counts as queued while
		// it waits as well as while it runs.
		if (instanceId != null) {
			mQueuedInstances.add(instanceId);
		}
		final JobExecution execution = new JobExecution(pJobInstance, pJobConfig);
		return queue(queue).submit(() -> {
			try {
				return execution.call();
			} catch (final RuntimeException e) {
				// The execution handles the failures of its tasks; what escapes it is the job log
				// manager failing, and the engine cannot go on without recording its jobs.
				panicShutdown();
				throw e;
			} finally {
				// Removed in finally, so a failed job does not stay queued.
				if (instanceId != null) {
					mQueuedInstances.remove(instanceId);
				}
			}
		});
	}

	protected String queueKey(final JobConfig pJobConfig) {
		// For example, cluster "A" and queue "q1" give the key "A.q1".
		return pJobConfig.getJobClusterName() + "." + pJobConfig.getQueueName();
	}

	protected ExecutorService queue(final String pKey) {
		// computeIfAbsent creates at most one executor per key, even when submits race. Its single
		// thread keeps the jobs of a queue in order. Daemon threads do not keep the JVM alive.
		return mQueues.computeIfAbsent(pKey, k -> Executors.newSingleThreadExecutor(r -> {
			final Thread thread = new Thread(r, "Engine " + k);
			thread.setDaemon(true);
			return thread;
		}));
	}

	@Override
	public boolean isJobInstanceQueued(final UUID pJobInstanceUUID) {
		return mQueuedInstances.contains(pJobInstanceUUID);
	}

	@Override
	public boolean hasSuspendedJobs() {
		return false;
	}

	@Override
	public void addLifecycleCallback(final ILifecycleCallback pCallback) {
		mCallbacks.add(pCallback);
	}

	@Override
	public void removeLifecycleCallback(final ILifecycleCallback pCallback) {
		mCallbacks.remove(pCallback);
	}

	/**
	 * Stops every queue; the jobs still waiting are dropped and their futures cancelled.
	 */
	public void shutdown() {
		for (final ExecutorService queue : mQueues.values()) {
			// shutdownNow returns the jobs not yet started. These are the futures returned by
			// submit, so cancelling them tells their submitters.
			for (final Runnable dropped : queue.shutdownNow()) {
				if (dropped instanceof Future) {
					((Future<?>) dropped).cancel(false);
				}
			}
		}
		// After clearing, a later submit creates fresh executors instead of reaching a shut-down
		// one.
		mQueues.clear();
		mQueuedInstances.clear();
	}

	/**
	 * Stops the engine after an unrecoverable error and tells the lifecycle callbacks.
	 */
	protected void panicShutdown() {
		shutdown();
		for (final ILifecycleCallback callback : mCallbacks) {
			callback.panicShutdownOccured();
		}
	}
}
