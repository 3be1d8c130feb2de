/*
 * Purge data phase: a name plus the database tasks that purge data.
 */
package com.drarara.mdm.runtime.model.integration;

import java.util.List;

public interface IPurgeDataPhase {

	public String getName();

	/**
	 * @return the dataPurgeTasks
	 */
	public List<IDBTaskDefinition> getDataPurgeTasks();

}
