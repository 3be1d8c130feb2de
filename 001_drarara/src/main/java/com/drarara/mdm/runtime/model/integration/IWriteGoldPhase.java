/*
 * Phase that adds one list of database tasks to what every phase exposes.
 */
package com.drarara.mdm.runtime.model.integration;

import java.util.List;

public interface IWriteGoldPhase extends IPhase{
	
	/**
	 * @return the mTasks
	 */
	public List<IDBTaskDefinition> getTasks();


}
