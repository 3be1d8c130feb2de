/*
 * Records one task of an execution in memory: its own UUID, the UUID of the task definition it ran
 * and its parent log, all fixed at construction, with the name passed to the base class.
 */
package com.drarara.platform.engine.joblogimpl;

import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.ITaskLog;

import java.util.UUID;

/**
 * In-memory log of one task of a job execution.
 */
public class TaskLog extends AbstractLog implements ITaskLog {

	private final UUID mTaskLogUUID;
	private final UUID mTaskDefinitionUUID;
	/**
	 * JobLogUtil passes the owning JobLog here.
	 */
	private final IBaseLog mParent;

	public TaskLog(final UUID pTaskLogUUID, final String pName, final UUID pTaskDefinitionUUID, final IBaseLog pParent) {
		super(pName);
		mTaskLogUUID = pTaskLogUUID;
		mTaskDefinitionUUID = pTaskDefinitionUUID;
		mParent = pParent;
	}

	@Override
	public UUID getTaskLogUUID() {
		return mTaskLogUUID;
	}

	@Override
	public UUID getTaskDefinitionUUID() {
		return mTaskDefinitionUUID;
	}

	@Override
	public IBaseLog getParent() {
		return mParent;
	}
}
