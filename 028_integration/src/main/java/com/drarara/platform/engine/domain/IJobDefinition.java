package com.drarara.platform.engine.domain;

import com.drarara.mdm.runtime.model.integration.ITaskDefinition;

import java.util.List;
import java.util.UUID;

/**
 * A job: its tasks in execution order and the names of its parameters.
 */
public interface IJobDefinition {

	String getName();

	UUID getJobDefUUID();

	/**
	 * Tasks run in this order; a restarted job resumes at its failed task's place in this list.
	 */
	List<? extends ITaskDefinition> getTaskDefinitions();

	/**
	 * @return the id of a task of this job, used to log it and to resume after it
	 */
	UUID getTaskDefinitionUUID(ITaskDefinition pTaskDefinition);
}
