/*
 * Wraps another job log manager and forwards every call to it unchanged, with two side effects on
 * a progress monitor. Creating a task log shows its name as the monitor's current task, and
 * setting a task log to DONE advances the monitor by one unit of work. Job logs, counters,
 * messages and dates leave the monitor untouched. The log IDs come from the delegate, and dispose
 * reaches only the delegate.
 */
package com.drarara.platform.engine.core;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;

import java.util.Date;
import java.util.UUID;

/**
 * A job log manager that also drives a progress monitor: each task shows as the current task and
 * counts one unit of work when it ends DONE.
 */
public class LogMgr4ProgressWrapper implements IJobLogMgr {

	private final IJobLogMgr mDelegate;
	private final ISemProgressMonitor mMonitor;

	public LogMgr4ProgressWrapper(final IJobLogMgr pDelegate, final ISemProgressMonitor pMonitor) {
		mDelegate = pDelegate;
		mMonitor = pMonitor;
	}

	@Override
	public UUID createJobLog(final String pName, final UUID pJobInstanceId, final IJobParams pStartupBindings) {
		// Job-level calls pass straight through, because the monitor follows tasks only.
		return mDelegate.createJobLog(pName, pJobInstanceId, pStartupBindings);
	}

	@Override
	public UUID createTaskLog(final String pName, final UUID pTaskDefinitionId, final UUID pJobLogId,
			final UUID pParentGroupTaskLogID) {
		// The monitor is told before the delegate creates the log, so the name shows even if the
		// creation then throws.
		mMonitor.task(pName);
		return mDelegate.createTaskLog(pName, pTaskDefinitionId, pJobLogId, pParentGroupTaskLogID);
	}

	@Override
	public void setJobLogCounters(final UUID pJobLogId, final Long pSelCount, final Long pUpdCount, final Long pInsCount,
			final Long pMrgCount, final Long pDelCount, final Long pErrCount, final Long pRowCount) {
		mDelegate.setJobLogCounters(pJobLogId, pSelCount, pUpdCount, pInsCount, pMrgCount, pDelCount, pErrCount, pRowCount);
	}

	@Override
	public void setTaskLogCounters(final UUID pTaskLogId, final Long pSelCount, final Long pUpdCount, final Long pInsCount,
			final Long pMrgCount, final Long pDelCount, final Long pErrCount, final Long pRowCount) {
		mDelegate.setTaskLogCounters(pTaskLogId, pSelCount, pUpdCount, pInsCount, pMrgCount, pDelCount, pErrCount, pRowCount);
	}

	@Override
	public void setJobLogMessage(final UUID pJobLogId, final String pMessage) {
		mDelegate.setJobLogMessage(pJobLogId, pMessage);
	}

	@Override
	public void setTaskLogMessage(final UUID pTaskLogId, final String pMessage) {
		mDelegate.setTaskLogMessage(pTaskLogId, pMessage);
	}

	@Override
	public void setJobLogStatus(final UUID pJobLogId, final ExecutionLogStatus pStatus) {
		mDelegate.setJobLogStatus(pJobLogId, pStatus);
	}

	@Override
	public void setTaskLogStatus(final UUID pTaskLogId, final ExecutionLogStatus pStatus) {
		mDelegate.setTaskLogStatus(pTaskLogId, pStatus);
		// Only DONE counts as worked; a task that ends with any other status adds nothing, so the
		// monitor can end short of its planned total.
		if (pStatus == ExecutionLogStatus.DONE) {
			mMonitor.worked(1);
		}
	}

	@Override
	public void setJobLogStartDate(final UUID pJobLogId, final Date pDate) {
		mDelegate.setJobLogStartDate(pJobLogId, pDate);
	}

	@Override
	public void setJobLogEndDate(final UUID pJobLogId, final Date pDate) {
		mDelegate.setJobLogEndDate(pJobLogId, pDate);
	}

	@Override
	public void setTaskLogStartDate(final UUID pTaskLogId, final Date pDate) {
		mDelegate.setTaskLogStartDate(pTaskLogId, pDate);
	}

	@Override
	public void setTaskLogEndDate(final UUID pTaskLogId, final Date pDate) {
		mDelegate.setTaskLogEndDate(pTaskLogId, pDate);
	}

	@Override
	public void dispose() {
		// Only the delegate is disposed, and the monitor is left as it is.
		mDelegate.dispose();
	}
}
