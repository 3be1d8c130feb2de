/*
 * Binds a JobDefinition to an instance id and to an empty JobParams created with the instance,
 * which callers fill through getJobParams. The getters narrow the return types to JobDefinition
 * and JobParams. The last execution log starts null and changes only through setLastExecutionLog.
 */
package com.drarara.platform.engine.joblogimpl;

import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;

import java.util.UUID;

/**
 * A job definition with its parameter values, kept in memory.
 */
public class JobInstance implements IJobInstance {

	private final JobDefinition mJobDefinition;
	private final UUID mJobInstanceUUID;
	/**
	 * Each instance has one parameter set, and getJobParams returns this same object on every
	 * call, so values set on it are seen by later readers.
	 */
	private final JobParams mJobParams = new JobParams();
	private IJobLog mLastExecutionLog;

	public JobInstance(final JobDefinition pJobDefinition, final UUID pJobInstanceUUID) {
		mJobDefinition = pJobDefinition;
		mJobInstanceUUID = pJobInstanceUUID;
	}

	@Override
	public UUID getJobInstanceUUID() {
		return mJobInstanceUUID;
	}

	@Override
	public JobDefinition getJobDefinition() {
		return mJobDefinition;
	}

	@Override
	public JobParams getJobParams() {
		return mJobParams;
	}

	@Override
	public IJobLog getLastExecutionLog() {
		return mLastExecutionLog;
	}

	public void setLastExecutionLog(final IJobLog pLastExecutionLog) {
		mLastExecutionLog = pLastExecutionLog;
	}
}
