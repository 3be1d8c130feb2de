/*
 * Runs submitted jobs on named queues grouped by cluster, each queue starting at most one job at a
 * time on a shared daemon thread pool. mClusters, created lazily by submit and guarded by the
 * engine's lock, maps cluster name to queue name to Queue. Each Queue keeps its own waiting,
 * running and suspended state under its own lock. A Submission's future completes when its job is
 * finished or cancelled, and exceptionally when the engine stops or a log cannot be written.
 * Cluster and EnginePart build the console's part tree on demand from mClusters. start() must be
 * called before submit() accepts jobs.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.ILifecycleCallback;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.product.ExecutionMonitorLogContext;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.config.EngineConfiguration;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.management.monitoring.EngineHelper;
import com.drarara.platform.management.monitoring.IManagedEnginePart;
import com.drarara.platform.management.monitoring.IManagedEnginePart.PartStatus;
import com.drarara.platform.management.monitoring.IMonitorableComponent;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.eclipse.equinox.log.ExtendedLogService;
import org.osgi.service.log.LogService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The platform's execution engine, managed from the console: its jobs run on queues grouped by
 * cluster (one cluster per data location). A queue runs its jobs one after the other. When a job
 * fails on a queue set to suspend on error (see EngineConfiguration), or when the console asks for
 * it, the queue suspends: the next jobs wait until the failed job is restarted from its failed
 * task, or cancelled. The execution messages of a queue are written to the platform log under its
 * logger (EngineHelper), where the console's log view reads them.
 */
public class ManagedExecutionEngine implements IExecutionEngine, IMonitorableComponent<IManagedEnginePart> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ManagedExecutionEngine.class);

	/**
	 * Insertion-ordered and not thread-safe, so it is read and changed only under the engine's
	 * lock; queues are never removed.
	 */
	private final Map<String, Map<String, Queue>> mClusters = new LinkedHashMap<>();
	private final List<ILifecycleCallback> mCallbacks = new CopyOnWriteArrayList<>();
	/**
	 * Holds instances from submission until their submission is finished or cancelled, including
	 * while a queue is suspended on them; the value is only a marker.
	 */
	private final Map<UUID, Boolean> mQueuedInstances = new ConcurrentHashMap<>();
	/**
	 * Grows a thread for each job running at once across all queues; daemon threads do not keep
	 * the JVM alive.
	 */
	private final ExecutorService mThreads = Executors.newCachedThreadPool(r -> {
		final Thread thread = new Thread(r, "Execution engine");
		thread.setDaemon(true);
		return thread;
	});
	private final EnginePart mRoot = new EnginePart();
	private volatile boolean mStarted;
	private volatile ExtendedLogService mLogService;

	public void start() {
		// Only sets the flag.
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
		// Interrupts the threads of running jobs; their queues start nothing more afterwards
		// because runNext checks mStarted.
		mThreads.shutdownNow();
		synchronized (this) {
			for (final Map<String, Queue> cluster : mClusters.values()) {
				for (final Queue queue : cluster.values()) {
					queue.cancelWaiting();
				}
			}
		}
	}

	public void bindLogService(final ExtendedLogService pLogService) {
		mLogService = pLogService;
	}

	public void unbindLogService(final ExtendedLogService pLogService) {
		// Clears the service whatever argument is passed; messages are then no longer written to
		// the platform log.
		mLogService = null;
	}

	@Override
	public IManagedEnginePart getManagedInterface() {
		// Null while stopped, so the console sees no engine parts.
		return mStarted ? mRoot : null;
	}

	@Override
	public synchronized Future<IJobLog> submit(final IJobInstance pJobInstance, final JobConfig pJobConfig) {
		if (!mStarted) {
			throw new IllegalStateException("The execution engine is stopped");
		}
		// A queue is created the first time its cluster and queue name pair is submitted to.
		final Queue queue = mClusters.computeIfAbsent(pJobConfig.getJobClusterName(), k -> new LinkedHashMap<>())
				.computeIfAbsent(pJobConfig.getQueueName(), k -> new Queue(pJobConfig.getJobClusterName(), k));
		final Submission submission = new Submission(pJobInstance, pJobConfig);
		if (pJobInstance.getJobInstanceUUID() != null) {
			mQueuedInstances.put(pJobInstance.getJobInstanceUUID(), Boolean.TRUE);
		}
		// May start the job at once on a pool thread.
		queue.add(submission);
		return submission.mResult;
	}

	@Override
	public boolean isJobInstanceQueued(final UUID pJobInstanceUUID) {
		return mQueuedInstances.containsKey(pJobInstanceUUID);
	}

	@Override
	public synchronized boolean hasSuspendedJobs() {
		for (final Map<String, Queue> cluster : mClusters.values()) {
			for (final Queue queue : cluster.values()) {
				if (queue.getPartStatus() == PartStatus.SUSPENDED) {
					return true;
				}
			}
		}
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

	private boolean isSuspendOnError(final String pFullName) {
		try {
			// Read on every failed job, so configuration changes apply to the next failure. If the
			// configuration cannot be read, the queue does not suspend.
			final Dictionary<String, Object> configuration = ConfigurationHelper
					.getOsgiConfigurationProperties(EngineConfiguration.PID, true);
			return EngineConfiguration.isSuspendOnError(pFullName, configuration);
		} catch (final IOException | IllegalStateException e) {
			return false;
		}
	}

	/**
	 * A job instance waiting in a queue, with the result given to whoever submitted it.
	 */
	private static final class Submission {
		private final IJobInstance mInstance;
		private final JobConfig mConfig;
		/**
		 * Completed only through finish(), cancelWaiting() or the panic path in run().
		 */
		private final CompletableFuture<IJobLog> mResult = new CompletableFuture<>();

		Submission(final IJobInstance pInstance, final JobConfig pConfig) {
			mInstance = pInstance;
			mConfig = pConfig;
		}
	}

	/**
	 * Writes the execution messages of a queue to the platform log, then to the job's own monitor.
	 */
	private final class QueueMonitor implements IExecutionMonitor {
		private final String mLoggerName;
		private final IExecutionMonitor mDelegate;

		QueueMonitor(final String pQueueFullName, final IExecutionMonitor pDelegate) {
			mLoggerName = EngineHelper.getEngineLoggingName(pQueueFullName);
			mDelegate = pDelegate;
		}

		@Override
		public void notify(final IRuntimeTask<?> pTask, final IBaseLog pLog, final int pLevel, final String pMessage) {
			log(pLog, pMessage);
			if (mDelegate != null) {
				mDelegate.notify(pTask, pLog, pLevel, pMessage);
			}
		}

		@Override
		public void notify(final IRuntimeTask<?> pTask, final IBaseLog pLog, final int pLevel, final String pMessage,
				final Object... pArgs) {
			// For example, "Task {0} ended {1}" with "Load" and DONE logs "Task Load ended DONE";
			// the delegate still gets the pattern and arguments.
			log(pLog, pArgs == null || pArgs.length == 0 ? pMessage : MessageFormat.format(pMessage, pArgs));
			if (mDelegate != null) {
				mDelegate.notify(pTask, pLog, pLevel, pMessage, pArgs);
			}
		}

		private void log(final IBaseLog pLog, final String pMessage) {
			final ExtendedLogService logService = mLogService;
			// Messages with no log, such as the "Executing" SQL notices, are not written to the
			// platform log.
			if (logService != null && pLog != null) {
				// A failed status is logged at error level, any other at info level.
				final boolean failed = pLog.getStatus() != null && pLog.getStatus().isFailed();
				logService.getLogger(mLoggerName).log(new ExecutionMonitorLogContext(pLog),
						failed ? LogService.LOG_ERROR : LogService.LOG_INFO, pMessage, null);
			}
		}
	}

	/**
	 * A queue of a cluster: its jobs run one after the other.
	 */
	private final class Queue extends AbstractPart {
		private final String mCluster;
		/**
		 * Jobs waiting in submission order; a job restarted from suspension is put back at the
		 * front.
		 */
		private final List<Submission> mWaiting = new ArrayList<>();
		/**
		 * At most one job runs per queue; it is set before its thread starts, so a concurrent
		 * add() cannot start a second one.
		 */
		private Submission mRunning;
		/**
		 * A failed job held back because its queue suspends on error; its future stays incomplete
		 * until it is resumed or the engine stops.
		 */
		private Submission mSuspended;
		private IJobLog mSuspendedLog;
		/**
		 * Stops new jobs from starting without touching the running one.
		 */
		private boolean mSuspendRequested;

		Queue(final String pCluster, final String pName) {
			super(pName);
			mCluster = pCluster;
		}

		@Override
		public String getFullName() {
			return EngineHelper.getQueueName(mCluster, getName());
		}

		@Override
		public String getParentName() {
			return mCluster;
		}

		@Override
		public Collection<IManagedEnginePart> getOwnedParts() {
			// Queues are the leaves of the part tree.
			return new ArrayList<>();
		}

		synchronized void add(final Submission pSubmission) {
			mWaiting.add(pSubmission);
			runNext();
		}

		/**
		 * Ends the waiting jobs and the suspended one once the engine is stopped.
		 */
		synchronized void cancelWaiting() {
			// Waiting jobs complete exceptionally, while the suspended job below completes with
			// its failed log.
			for (final Submission submission : mWaiting) {
				if (submission.mInstance.getJobInstanceUUID() != null) {
					mQueuedInstances.remove(submission.mInstance.getJobInstanceUUID());
				}
				submission.mResult.completeExceptionally(new IllegalStateException("The execution engine is stopped"));
			}
			mWaiting.clear();
			if (mSuspended != null) {
				finish(mSuspended, mSuspendedLog);
				mSuspended = null;
				mSuspendedLog = null;
			}
		}

		/**
		 * Starts the first waiting job, unless one runs or the queue is suspended.
		 */
		private synchronized void runNext() {
			if (mRunning != null || mSuspended != null || mWaiting.isEmpty()) {
				return;
			}
			// A requested suspension or a stopped engine leaves the jobs waiting.
			if (mSuspendRequested || !mStarted) {
				return;
			}
			final Submission submission = mWaiting.remove(0);
			mRunning = submission;
			// The job runs outside the queue's lock.
			mThreads.execute(() -> run(submission));
		}

		private void run(final Submission pSubmission) {
			final JobConfig config = pSubmission.mConfig;
			final IExecutionMonitor monitor = config.getExecutionMonitor();
			// The submitter's JobConfig is changed for the run and restored afterwards on both
			// paths, so a monitor set on it sees both the platform log and its own messages.
			config.setExecutionMonitor(new QueueMonitor(getFullName(), monitor));
			IJobLog log;
			try {
				// JobExecution handles task failures itself, so an exception here comes from
				// outside that handling.
				log = new JobExecution(pSubmission.mInstance, config).call();
			} catch (final RuntimeException e) {
				LOGGER.error("The job log of {} cannot be written: the engine stops", pSubmission.mInstance.getJobDefinition().getName(), e);
				config.setExecutionMonitor(monitor);
				pSubmission.mResult.completeExceptionally(e);
				// mRunning stays set on this path, so this queue starts nothing more.
				stop();
				for (final ILifecycleCallback callback : mCallbacks) {
					callback.panicShutdownOccured();
				}
				return;
			}
			config.setExecutionMonitor(monitor);
			// Locks the Queue instance, the same monitor as its synchronized methods.
			synchronized (this) {
				mRunning = null;
				// A failed job on a suspend-on-error queue is held and its instance stays queued;
				// any other job completes with its log.
				if (log.getStatus().isFailed() && isSuspendOnError(getFullName())) {
					mSuspended = pSubmission;
					mSuspendedLog = log;
				} else {
					finish(pSubmission, log);
				}
				// Starts the next job, unless the queue has just been suspended.
				runNext();
			}
		}

		/**
		 * Called under the queue's lock.
		 */
		private void finish(final Submission pSubmission, final IJobLog pLog) {
			if (pSubmission.mInstance.getJobInstanceUUID() != null) {
				mQueuedInstances.remove(pSubmission.mInstance.getJobInstanceUUID());
			}
			pSubmission.mResult.complete(pLog);
		}

		@Override
		public synchronized PartStatus getPartStatus() {
			// Suspended either on a failed job or by request, even when nothing is waiting.
			return mSuspended != null || mSuspendRequested ? PartStatus.SUSPENDED : PartStatus.READY;
		}

		@Override
		public synchronized long getQueuedJobs() {
			// The suspended job counts as queued and the running one does not: 2 waiting plus a
			// suspended job give 3.
			return mWaiting.size() + (mSuspended == null ? 0 : 1);
		}

		@Override
		public synchronized long getExecutingJobs() {
			return mRunning == null ? 0 : 1;
		}

		@Override
		public synchronized UUID getSuspendedExecutionLog() {
			return mSuspendedLog == null ? null : mSuspendedLog.getJobLogUUID();
		}

		@Override
		public synchronized void suspendJob() {
			mSuspendRequested = true;
		}

		/**
		 * A job the queue is suspended on is restarted from the task it failed on, or cancelled
		 * (its submitter gets its failed log); then the queue goes on.
		 */
		@Override
		public synchronized void resumeJob(final boolean pRestart) {
			// Also ends a suspension that was only requested, with no failed job held.
			mSuspendRequested = false;
			final Submission suspended = mSuspended;
			if (suspended != null) {
				mSuspended = null;
				if (pRestart) {
					// JobExecution then skips the tasks that were DONE in the failed run.
					suspended.mConfig.setPreviousExecutionLog(mSuspendedLog);
					// Put at the front so it runs before jobs that were submitted later.
					mWaiting.add(0, suspended);
				} else {
					// The submitter gets the failed log as its result.
					finish(suspended, mSuspendedLog);
				}
				mSuspendedLog = null;
			}
			runNext();
		}
	}

	/**
	 * A cluster: the queues of one data location.
	 */
	private class Cluster extends AbstractPart {

		/**
		 * A view over mClusters by name; new instances are built on every getOwnedParts call of
		 * the engine part, and they compare equal by full name.
		 */
		Cluster(final String pName) {
			super(pName);
		}

		private Collection<Queue> queues() {
			// Copies the queues under the engine's lock, so the queue methods are later called on
			// a snapshot without holding it.
			synchronized (ManagedExecutionEngine.this) {
				final Map<String, Queue> queues = mClusters.get(getName());
				return queues == null ? new ArrayList<>() : new ArrayList<>(queues.values());
			}
		}

		@Override
		public String getFullName() {
			return getName();
		}

		@Override
		public String getParentName() {
			return mRoot.getName();
		}

		@Override
		public Collection<IManagedEnginePart> getOwnedParts() {
			return new ArrayList<>(queues());
		}

		@Override
		public PartStatus getPartStatus() {
			for (final Queue queue : queues()) {
				if (queue.getPartStatus() == PartStatus.SUSPENDED) {
					return PartStatus.SUSPENDED;
				}
			}
			return PartStatus.READY;
		}

		@Override
		public long getQueuedJobs() {
			long count = 0;
			for (final Queue queue : queues()) {
				count += queue.getQueuedJobs();
			}
			return count;
		}

		@Override
		public long getExecutingJobs() {
			long count = 0;
			for (final Queue queue : queues()) {
				count += queue.getExecutingJobs();
			}
			return count;
		}

		@Override
		public UUID getSuspendedExecutionLog() {
			// Only a queue reports a suspended log.
			return null;
		}

		@Override
		public void suspendJob() {
			for (final Queue queue : queues()) {
				queue.suspendJob();
			}
		}

		@Override
		public void resumeJob(final boolean pRestart) {
			for (final Queue queue : queues()) {
				queue.resumeJob(pRestart);
			}
		}
	}

	/**
	 * The engine itself, owning the clusters.
	 */
	private final class EnginePart extends Cluster {

		EnginePart() {
			// Its name is the parent name of every cluster.
			super("Engine");
		}

		@Override
		public String getParentName() {
			return null;
		}

		@Override
		public Collection<IManagedEnginePart> getOwnedParts() {
			final List<IManagedEnginePart> clusters = new ArrayList<>();
			synchronized (ManagedExecutionEngine.this) {
				// Clusters appear in the order they were first submitted to.
				for (final String name : mClusters.keySet()) {
					clusters.add(new Cluster(name));
				}
			}
			return clusters;
		}

		@Override
		public long getQueuedJobs() {
			long count = 0;
			for (final IManagedEnginePart cluster : getOwnedParts()) {
				count += cluster.getQueuedJobs();
			}
			return count;
		}

		@Override
		public long getExecutingJobs() {
			long count = 0;
			for (final IManagedEnginePart cluster : getOwnedParts()) {
				count += cluster.getExecutingJobs();
			}
			return count;
		}

		@Override
		public PartStatus getPartStatus() {
			// Takes the engine's lock, and through it each queue's lock.
			return hasSuspendedJobs() ? PartStatus.SUSPENDED : PartStatus.READY;
		}

		@Override
		public void suspendJob() {
			for (final IManagedEnginePart cluster : getOwnedParts()) {
				cluster.suspendJob();
			}
		}

		@Override
		public void resumeJob(final boolean pRestart) {
			for (final IManagedEnginePart cluster : getOwnedParts()) {
				cluster.resumeJob(pRestart);
			}
		}
	}

	private abstract class AbstractPart implements IManagedEnginePart {
		private final String mName;
		private final Map<Class<?>, Object> mAdaptables = new ConcurrentHashMap<>();

		AbstractPart(final String pName) {
			mName = pName;
		}

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public ComponentStatus getComponentStatus() {
			// Every part reports the engine's own started state.
			return mStarted ? ComponentStatus.RUNNING : ComponentStatus.STOPPED;
		}

		@Override
		public <T> void registerAdaptable(final Class<T> pClass, final T pAdaptable) {
			mAdaptables.put(pClass, pAdaptable);
		}

		@Override
		public <T> T getAdaptable(final Class<T> pClass) {
			return pClass.cast(mAdaptables.get(pClass));
		}

		@Override
		public boolean equals(final Object pOther) {
			// Equality by full name makes fresh Cluster views equal to earlier ones for the same
			// cluster.
			return pOther instanceof IManagedEnginePart && getFullName().equals(((IManagedEnginePart) pOther).getFullName());
		}

		@Override
		public int hashCode() {
			return getFullName().hashCode();
		}

		@Override
		public String toString() {
			return getFullName();
		}
	}
}
