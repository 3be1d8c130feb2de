/*
 * Adapts a repository JobLog and its task logs to the engine's IJobLog and ITaskLog. Each getter
 * reads the repository object at call time, so later changes to it show through. Statuses are
 * converted by enum constant name. Every JobLogStatus a log holds therefore needs an
 * ExecutionLogStatus of the same name, or valueOf throws IllegalArgumentException.
 */
package com.drarara.platform.repository.job.adapter;

import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.ITaskLog;
import com.drarara.platform.repository.domain.repository.AbstractTaskLog;
import com.drarara.platform.repository.domain.repository.JobLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A job log of the repository seen by the engine, for instance as the previous execution of a job
 * it resumes. It reads the log through the work unit of the log manager that recorded it.
 */
public class JobLogAdapter implements IJobLog {

	private final JobLog mJobLog;
	private final IJobLogMgr mJobLogMgr;

	/**
	 * The log manager is only kept for getJobLogMgr; no getter reads through it.
	 */
	public JobLogAdapter(final JobLog pJobLog, final IJobLogMgr pJobLogMgr) {
		mJobLog = pJobLog;
		mJobLogMgr = pJobLogMgr;
	}

	/**
	 * @return the log manager that records the executions of this log's job, or null
	 */
	public IJobLogMgr getJobLogMgr() {
		return mJobLogMgr;
	}

	@Override
	public UUID getJobLogUUID() {
		return mJobLog.getInternalID();
	}

	@Override
	public String getJobName() {
		return mJobLog.getName();
	}

	@Override
	public String getName() {
		// Returns the same value as getJobName: the JobLog's name.
		return mJobLog.getName();
	}

	@Override
	public ExecutionLogStatus getStatus() {
		// A log with no status yields null instead of a conversion.
		return mJobLog.getStatus() == null ? null : ExecutionLogStatus.valueOf(mJobLog.getStatus().name());
	}

	@Override
	public String getMessage() {
		return mJobLog.getMessage();
	}

	@Override
	public Date getStartDate() {
		return mJobLog.getStartDate();
	}

	@Override
	public Date getEndDate() {
		return mJobLog.getEndDate();
	}

	@Override
	public Long getSelectCount() {
		// Counters are the stored Long objects, null included, with no default of zero.
		return mJobLog.getSelectCount();
	}

	@Override
	public Long getInsertCount() {
		return mJobLog.getInsertCount();
	}

	@Override
	public Long getUpdateCount() {
		return mJobLog.getUpdateCount();
	}

	@Override
	public Long getMergeCount() {
		return mJobLog.getMergeCount();
	}

	@Override
	public Long getDeleteCount() {
		return mJobLog.getDeleteCount();
	}

	@Override
	public Long getErrorCount() {
		return mJobLog.getErrorCount();
	}

	@Override
	public Long getRowCount() {
		return mJobLog.getRowCount();
	}

	@Override
	public List<ITaskLog> getTaskLogs() {
		// Each call builds a new list of new adapters, in the order the repository log gives.
		// Changing the list does not touch the repository log.
		final List<ITaskLog> taskLogs = new ArrayList<>();
		for (final AbstractTaskLog taskLog : mJobLog.getTaskLogs()) {
			taskLogs.add(new TaskLogAdapter(taskLog));
		}
		return taskLogs;
	}

	/**
	 * A task log of the repository seen by the engine.
	 */
	private final class TaskLogAdapter implements ITaskLog {

		private final AbstractTaskLog mTaskLog;

		/**
		 * The class is inner, not static, so each task log adapter is tied to the JobLogAdapter
		 * that built it.
		 */
		TaskLogAdapter(final AbstractTaskLog pTaskLog) {
			mTaskLog = pTaskLog;
		}

		@Override
		public UUID getTaskLogUUID() {
			return mTaskLog.getInternalID();
		}

		@Override
		public UUID getTaskDefinitionUUID() {
			// Returns the task definition id stored on the repository task log.
			return mTaskLog.getTaskDefinitionUUID();
		}

		@Override
		public IBaseLog getParent() {
			// The parent is the enclosing JobLogAdapter that created this adapter, not a new one.
			return JobLogAdapter.this;
		}

		@Override
		public String getName() {
			return mTaskLog.getName();
		}

		@Override
		public ExecutionLogStatus getStatus() {
			// Uses the same name-based conversion as the job status, with null kept as null.
			return mTaskLog.getStatus() == null ? null : ExecutionLogStatus.valueOf(mTaskLog.getStatus().name());
		}

		@Override
		public String getMessage() {
			return mTaskLog.getMessage();
		}

		@Override
		public Date getStartDate() {
			return mTaskLog.getStartDate();
		}

		@Override
		public Date getEndDate() {
			return mTaskLog.getEndDate();
		}

		@Override
		public Long getSelectCount() {
			// Task counters, like the job's, are the stored values unchanged.
			return mTaskLog.getSelectCount();
		}

		@Override
		public Long getInsertCount() {
			return mTaskLog.getInsertCount();
		}

		@Override
		public Long getUpdateCount() {
			return mTaskLog.getUpdateCount();
		}

		@Override
		public Long getMergeCount() {
			return mTaskLog.getMergeCount();
		}

		@Override
		public Long getDeleteCount() {
			return mTaskLog.getDeleteCount();
		}

		@Override
		public Long getErrorCount() {
			return mTaskLog.getErrorCount();
		}

		@Override
		public Long getRowCount() {
			return mTaskLog.getRowCount();
		}
	}
}
