/*
 * A named purge phase that collects database task definitions in insertion order through
 * addPurgeTask. getDataPurgeTasks exposes the live list.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPurgeDataPhase;

import java.util.ArrayList;
import java.util.List;

public class PurgeDataPhaseImpl implements IPurgeDataPhase {

	private String mName;

	/**
	 * Initialised empty so the getter never returns null. Adding the same definition twice keeps
	 * both entries.
	 */
	private List<IDBTaskDefinition> mTasks = new ArrayList<>();

	public PurgeDataPhaseImpl(String pName) {
		mName = pName;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public List<IDBTaskDefinition> getDataPurgeTasks() {
		return mTasks;
	}

	public void addPurgeTask(IDBTaskDefinition pTaskDef) {
		mTasks.add(pTaskDef);
	}

}
