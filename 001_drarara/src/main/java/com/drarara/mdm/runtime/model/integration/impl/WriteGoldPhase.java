/*
 * Holds the database task definitions of one named phase: setTasks stores the caller's list as
 * given, and getTasks returns that same list, or null if it was never set.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IWriteGoldPhase;

import java.util.List;

public class WriteGoldPhase extends AbstractPhase implements IWriteGoldPhase {

	private List<IDBTaskDefinition> mTasks;

	public WriteGoldPhase(final String pName) {
		super(pName);
	}

	public void setTasks(final List<IDBTaskDefinition> pTasks) {
		this.mTasks = pTasks;
	}

	@Override
	public List<IDBTaskDefinition> getTasks() {
		return this.mTasks;
	}
}
