/*
 * Implements the engine's IJobLogMgr on a single repository work unit. createJobLog and
 * createTaskLog return internal ids, and the engine passes them back to the setters. Each setter
 * looks the object up in the same work unit, changes one field or group of fields, and persists at
 * once. Every public method synchronizes on the manager, so tasks that report at the same time
 * take turns on the shared work unit. dispose closes the unit and must come last.
 */
package com.drarara.platform.repository.job.adapter;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;
import com.drarara.platform.repository.domain.repository.AbstractTaskLog;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogParam;
import com.drarara.platform.repository.domain.repository.TaskLog;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Records the executions of jobs as JobLog and TaskLog objects of the repository, through a work
 * unit that each change is persisted with. The work unit is closed when the job ended.
 */
public class WorkUnitJobLogMgr implements IJobLogMgr {

	private static final ParamValueHelper PARAM_HELPER = new ParamValueHelper();

	/**
	 * The field is protected so that subclasses use the same work unit. The manager does not
	 * create the unit, but dispose closes it.
	 */
	protected final IWorkUnit mWorkUnit;

	public WorkUnitJobLogMgr(final IWorkUnit pWorkUnit) {
		mWorkUnit = pWorkUnit;
	}

	/**
	 * @return the object of that class and id in the work unit, or null
	 */
	protected <T> T getObjectBySimpleID(final Class<T> pClass, final UUID pID) {
		// Looks the object up through the work unit's object manager. The setters below use the
		// result without a check, so their ids must name objects of this work unit.
		return mWorkUnit.getObjMgr().findObject(pClass, pID);
	}

	@Override
	public synchronized UUID createJobLog(final String pName, final UUID pJobInstanceId, final IJobParams pStartupBindings) {
		final JobLog jobLog = new JobLog(mWorkUnit.getObjMgr());
		jobLog.setName(pName);
		// Every new log starts as STARTING; setJobLogStatus moves it on.
		jobLog.setStatus(JobLogStatus.STARTING);
		// With no instance id, the log is linked to no job instance.
		if (pJobInstanceId != null) {
			jobLog.setJobInstance(getObjectBySimpleID(JobInstance.class, pJobInstanceId));
		}
		if (pStartupBindings != null) {
			// Each startup parameter becomes a JobLogParam holding its type and its text. For
			// example, Integer 5 is stored as LONG "5", the BigDecimal 1E+2 as DECIMAL "100", and
			// a Date as DATE with its ISO-8601 instant.
			for (final Map.Entry<String, Object> param : pStartupBindings.asMap().entrySet()) {
				final JobLogParam logParam = new JobLogParam(mWorkUnit.getObjMgr());
				logParam.setParamName(param.getKey());
				logParam.setParamType(PARAM_HELPER.typeOf(param.getValue()));
				logParam.setParamValue(PARAM_HELPER.convertToString(param.getValue()));
				logParam.setJobLog(jobLog);
			}
		}
		// One persist saves the log and all its parameters. The returned internal id is the key
		// the other methods take as pJobLogId.
		mWorkUnit.persist();
		return jobLog.getInternalID();
	}

	@Override
	public synchronized UUID createTaskLog(final String pName, final UUID pTaskDefinitionId, final UUID pJobLogId,
			final UUID pParentGroupTaskLogID) {
		final TaskLog taskLog = new TaskLog(mWorkUnit.getObjMgr());
		taskLog.setName(pName);
		taskLog.setTaskDefinitionUUID(pTaskDefinitionId);
		taskLog.setStatus(JobLogStatus.STARTING);
		// The task log is attached to the job log found by pJobLogId.
		taskLog.setJobLog(getObjectBySimpleID(JobLog.class, pJobLogId));
		mWorkUnit.persist();
		return taskLog.getInternalID();
	}

	@Override
	public synchronized void setJobLogCounters(final UUID pJobLogId, final Long pSelCount, final Long pUpdCount,
			final Long pInsCount, final Long pMrgCount, final Long pDelCount, final Long pErrCount, final Long pRowCount) {
		final JobLog log = getObjectBySimpleID(JobLog.class, pJobLogId);
		log.setSelectCount(pSelCount);
		log.setUpdateCount(pUpdCount);
		log.setInsertCount(pInsCount);
		log.setMergeCount(pMrgCount);
		log.setDeleteCount(pDelCount);
		log.setErrorCount(pErrCount);
		log.setRowCount(pRowCount);
		mWorkUnit.persist();
	}

	@Override
	public synchronized void setTaskLogCounters(final UUID pTaskLogId, final Long pSelCount, final Long pUpdCount,
			final Long pInsCount, final Long pMrgCount, final Long pDelCount, final Long pErrCount, final Long pRowCount) {
		// The task log methods look up AbstractTaskLog, so they find any task log subclass, not
		// only the TaskLog created above.
		final AbstractTaskLog log = getObjectBySimpleID(AbstractTaskLog.class, pTaskLogId);
		log.setSelectCount(pSelCount);
		log.setUpdateCount(pUpdCount);
		log.setInsertCount(pInsCount);
		log.setMergeCount(pMrgCount);
		log.setDeleteCount(pDelCount);
		log.setErrorCount(pErrCount);
		log.setRowCount(pRowCount);
		mWorkUnit.persist();
	}

	@Override
	public synchronized void setJobLogMessage(final UUID pJobLogId, final String pMessage) {
		getObjectBySimpleID(JobLog.class, pJobLogId).setMessage(pMessage);
		mWorkUnit.persist();
	}

	@Override
	public synchronized void setTaskLogMessage(final UUID pTaskLogId, final String pMessage) {
		getObjectBySimpleID(AbstractTaskLog.class, pTaskLogId).setMessage(pMessage);
		mWorkUnit.persist();
	}

	@Override
	public synchronized void setJobLogStatus(final UUID pJobLogId, final ExecutionLogStatus pStatus) {
		// The engine status maps to the repository status with the same constant name. A name
		// missing from JobLogStatus throws IllegalArgumentException.
		getObjectBySimpleID(JobLog.class, pJobLogId).setStatus(JobLogStatus.valueOf(pStatus.name()));
		mWorkUnit.persist();
	}

	@Override
	public synchronized void setTaskLogStatus(final UUID pTaskLogId, final ExecutionLogStatus pStatus) {
		getObjectBySimpleID(AbstractTaskLog.class, pTaskLogId).setStatus(JobLogStatus.valueOf(pStatus.name()));
		mWorkUnit.persist();
	}

	@Override
	public synchronized void setJobLogStartDate(final UUID pJobLogId, final Date pDate) {
		getObjectBySimpleID(JobLog.class, pJobLogId).setStartDate(pDate);
		mWorkUnit.persist();
	}

	@Override
	public synchronized void setJobLogEndDate(final UUID pJobLogId, final Date pDate) {
		getObjectBySimpleID(JobLog.class, pJobLogId).setEndDate(pDate);
		mWorkUnit.persist();
	}

	@Override
	public synchronized void setTaskLogStartDate(final UUID pTaskLogId, final Date pDate) {
		getObjectBySimpleID(AbstractTaskLog.class, pTaskLogId).setStartDate(pDate);
		mWorkUnit.persist();
	}

	@Override
	public synchronized void setTaskLogEndDate(final UUID pTaskLogId, final Date pDate) {
		getObjectBySimpleID(AbstractTaskLog.class, pTaskLogId).setEndDate(pDate);
		mWorkUnit.persist();
	}

	@Override
	public synchronized void dispose() {
		// Closes the shared work unit. Call it once the job has ended and nothing more will be
		// logged.
		mWorkUnit.close();
	}
}
