/*
 * The base phase type: a name plus lists of pre-tasks and post-tasks.
 */
package com.drarara.mdm.runtime.model.integration;

import java.util.List;

public interface IPhase {
	String getName();

	List<IDBTaskDefinition> getPreTasks();

	List<IDBTaskDefinition> getPostTasks();
}
