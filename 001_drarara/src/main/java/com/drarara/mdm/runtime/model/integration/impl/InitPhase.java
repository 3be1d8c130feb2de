/*
 * A named phase carrying a list of database task definitions, which getTasks hands back as the
 * same list reference.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IInitPhase;

import java.util.List;

public class InitPhase extends AbstractPhase implements IInitPhase {

	private List<IDBTaskDefinition> mTasks;

	public InitPhase(String pName) {
		super(pName);
	}

	/**
	 * Stores the caller's list without copying it. getTasks returns null until this has been
	 * called.
	 */
	public void setTasks(List<IDBTaskDefinition> pTasks) {
		mTasks = pTasks;
	}

	@Override
	public List<IDBTaskDefinition> getTasks() {
		return mTasks;
	}

}
