package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;

/**
 * The context attached to an execution message written to the platform log: the job or task log
 * it is about, and that log's status when the message was written.
 */
public class ExecutionMonitorLogContext {

	private final IBaseLog mBaseLog;
	private final ExecutionLogStatus mMonitorInitialStatus;

	public ExecutionMonitorLogContext(final IBaseLog pBaseLog) {
		mBaseLog = pBaseLog;
		// The status is copied now because the log object keeps changing while the execution goes
		// on; getBaseLog may show a later status.
		mMonitorInitialStatus = pBaseLog == null ? null : pBaseLog.getStatus();
	}

	public IBaseLog getBaseLog() {
		return mBaseLog;
	}

	public ExecutionLogStatus getMonitorInitialStatus() {
		return mMonitorInitialStatus;
	}

	@Override
	public String toString() {
		return mBaseLog == null ? "" : mBaseLog.getName();
	}
}
