package com.drarara.platform.engine.jobdefimpl;

import com.drarara.commons.util.lang.UUIDUtil;
import com.drarara.mdm.runtime.model.integration.ITaskDefinition;
import com.drarara.platform.engine.domain.IJobDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A job built in memory: a list of SQL tasks run in order.
 */
public class JobDefinition implements IJobDefinition {

	private final String mName;
	private final UUID mJobDefUUID;
	/**
	 * Kept in the order tasks are added, which is the order they run and the position used in
	 * derived task ids.
	 */
	private final List<ITaskDefinition> mTaskDefinitions = new ArrayList<>();
	private final List<String> mJobParamNames = new ArrayList<>();

	public JobDefinition(final String pName, final UUID pJobDefUUID) {
		mName = pName;
		mJobDefUUID = pJobDefUUID;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public UUID getJobDefUUID() {
		return mJobDefUUID;
	}

	@Override
	public List<ITaskDefinition> getTaskDefinitions() {
		// Read-only view that still shows tasks added later.
		return Collections.unmodifiableList(mTaskDefinitions);
	}

	/**
	 * @return the names of the parameters the tasks bind
	 */
	public List<String> getJobParamNames() {
		return Collections.unmodifiableList(mJobParamNames);
	}

	public void addJobParamName(final String pName) {
		mJobParamNames.add(pName);
	}

	public DBDDLTaskDefinition addDDLTask(final String pName, final UUID pTaskDefinitionUUID) {
		final DBDDLTaskDefinition task = new DBDDLTaskDefinition(pName, pTaskDefinitionUUID);
		mTaskDefinitions.add(task);
		return task;
	}

	public DBUpdateTaskDefinition addUpdateTask(final String pName, final UUID pTaskDefinitionUUID) {
		final DBUpdateTaskDefinition task = new DBUpdateTaskDefinition(pName, pTaskDefinitionUUID);
		mTaskDefinitions.add(task);
		return task;
	}

	/**
	 * Tasks added here carry their id; any other task gets an id derived from the job name, its
	 * position and its name.
	 */
	@Override
	public UUID getTaskDefinitionUUID(final ITaskDefinition pTaskDefinition) {
		if (pTaskDefinition instanceof AbstractEngineTaskDefinition) {
			return ((AbstractEngineTaskDefinition) pTaskDefinition).getTaskDefinitionUUID();
		}
		// Example: in job "LOAD", a task at index 1 named "T" gets the id of "LOAD_1_T". A task
		// not in this job has index -1. Reordering or renaming tasks changes the derived id.
		return UUIDUtil.nameUUIDFromString(mName + "_" + mTaskDefinitions.indexOf(pTaskDefinition) + "_"
				+ pTaskDefinition.getName());
	}
}
