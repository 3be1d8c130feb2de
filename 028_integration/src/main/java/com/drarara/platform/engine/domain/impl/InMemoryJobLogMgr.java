/*
 * Stores job and task logs in two concurrent maps keyed by random UUIDs, and applies each setter
 * to the log found under the given id. createJobLog and createTaskLog must run before the setters
 * for the ids they return. A task log is linked to its parent, which is a group task log or the
 * job log, and is appended to the job log's task list when that job log exists. getJobLog returns
 * the same objects the setters change.
 */
package com.drarara.platform.engine.domain.impl;

import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;
import com.drarara.platform.engine.joblogimpl.AbstractLog;
import com.drarara.platform.engine.joblogimpl.JobLog;
import com.drarara.platform.engine.joblogimpl.TaskLog;

import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the job and task logs in memory only, for jobs whose execution is not recorded in the
 * repository (such as the installation of the repository itself).
 */
public class InMemoryJobLogMgr implements IJobLogMgr {

	/**
	 * ConcurrentHashMap rejects null keys, so a null id passed to any lookup in this map or the
	 * next throws NullPointerException.
	 */
	private final Map<UUID, JobLog> mJobLogs = new ConcurrentHashMap<>();
	private final Map<UUID, TaskLog> mTaskLogs = new ConcurrentHashMap<>();

	/**
	 * @return the log of that id, or null
	 */
	public IJobLog getJobLog(final UUID pJobLogId) {
		return mJobLogs.get(pJobLogId);
	}

	@Override
	public UUID createJobLog(final String pName, final UUID pJobInstanceId, final IJobParams pStartupBindings) {
		final UUID id = UUID.randomUUID();
		mJobLogs.put(id, new JobLog(id, pName, pJobInstanceId));
		return id;
	}

	@Override
	public UUID createTaskLog(final String pName, final UUID pTaskDefinitionId, final UUID pJobLogId,
			final UUID pParentGroupTaskLogID) {
		final UUID id = UUID.randomUUID();
		// pJobLogId must not be null, even when a group id is given, since this lookup runs first;
		// an unknown job id gives null, so the task log is stored but joins no job's list.
		final JobLog jobLog = mJobLogs.get(pJobLogId);
		// The parent is the group task log when a group id is given, else the job log; an unknown
		// group id leaves the parent null and does not fall back to the job log.
		final TaskLog taskLog = new TaskLog(id, pName, pTaskDefinitionId,
				pParentGroupTaskLogID != null ? mTaskLogs.get(pParentGroupTaskLogID) : jobLog);
		mTaskLogs.put(id, taskLog);
		if (jobLog != null) {
			jobLog.addTaskLog(taskLog);
		}
		return id;
	}

	private AbstractLog log(final UUID pId) {
		// Job logs are searched first, then task logs, so each setter accepts either kind of id;
		// for example, setTaskLogStatus with a job log id changes that job log.
		final AbstractLog log = mJobLogs.containsKey(pId) ? mJobLogs.get(pId) : mTaskLogs.get(pId);
		if (log == null) {
			// An id found in neither map is rejected, with the id named in the message.
			throw new IllegalArgumentException("No log " + pId);
		}
		return log;
	}

	@Override
	public void setJobLogCounters(final UUID pJobLogId, final Long pSelCount, final Long pUpdCount, final Long pInsCount,
			final Long pMrgCount, final Long pDelCount, final Long pErrCount, final Long pRowCount) {
		log(pJobLogId).setCounters(pSelCount, pUpdCount, pInsCount, pMrgCount, pDelCount, pErrCount, pRowCount);
	}

	@Override
	public void setTaskLogCounters(final UUID pTaskLogId, final Long pSelCount, final Long pUpdCount, final Long pInsCount,
			final Long pMrgCount, final Long pDelCount, final Long pErrCount, final Long pRowCount) {
		log(pTaskLogId).setCounters(pSelCount, pUpdCount, pInsCount, pMrgCount, pDelCount, pErrCount, pRowCount);
	}

	@Override
	public void setJobLogMessage(final UUID pJobLogId, final String pMessage) {
		log(pJobLogId).setMessage(pMessage);
	}

	@Override
	public void setTaskLogMessage(final UUID pTaskLogId, final String pMessage) {
		log(pTaskLogId).setMessage(pMessage);
	}

	@Override
	public void setJobLogStatus(final UUID pJobLogId, final ExecutionLogStatus pStatus) {
		log(pJobLogId).setStatus(pStatus);
	}

	@Override
	public void setTaskLogStatus(final UUID pTaskLogId, final ExecutionLogStatus pStatus) {
		log(pTaskLogId).setStatus(pStatus);
	}

	@Override
	public void setJobLogStartDate(final UUID pJobLogId, final Date pDate) {
		log(pJobLogId).setStartDate(pDate);
	}

	@Override
	public void setJobLogEndDate(final UUID pJobLogId, final Date pDate) {
		log(pJobLogId).setEndDate(pDate);
	}

	@Override
	public void setTaskLogStartDate(final UUID pTaskLogId, final Date pDate) {
		log(pTaskLogId).setStartDate(pDate);
	}

	@Override
	public void setTaskLogEndDate(final UUID pTaskLogId, final Date pDate) {
		log(pTaskLogId).setEndDate(pDate);
	}

	/**
	 * The logs stay readable after the job ended.
	 */
	@Override
	public void dispose() {
		// nothing is held besides the logs, which the caller may still read
	}
}
