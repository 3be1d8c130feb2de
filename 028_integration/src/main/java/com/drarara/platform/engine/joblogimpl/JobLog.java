/*
 * Holds one job execution's log in memory: the log and job-instance UUIDs fixed at construction,
 * the job name kept by the base class, and the task logs appended in call order.
 */
package com.drarara.platform.engine.joblogimpl;

import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.ITaskLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * In-memory log of a job execution.
 */
public class JobLog extends AbstractLog implements IJobLog {

	private final UUID mJobLogUUID;
	private final UUID mJobInstanceUUID;
	private final List<ITaskLog> mTaskLogs = new ArrayList<>();

	public JobLog(final UUID pJobLogUUID, final String pJobName, final UUID pJobInstanceUUID) {
		super(pJobName);
		mJobLogUUID = pJobLogUUID;
		mJobInstanceUUID = pJobInstanceUUID;
	}

	@Override
	public UUID getJobLogUUID() {
		return mJobLogUUID;
	}

	public UUID getJobInstanceUUID() {
		return mJobInstanceUUID;
	}

	@Override
	public String getJobName() {
		return getName();
	}

	@Override
	public synchronized List<ITaskLog> getTaskLogs() {
		// Copies the list under the same lock as addTaskLog, so a caller gets a read-only snapshot
		// that later additions do not change.
		return Collections.unmodifiableList(new ArrayList<>(mTaskLogs));
	}

	public synchronized void addTaskLog(final ITaskLog pTaskLog) {
		mTaskLogs.add(pTaskLog);
	}
}
