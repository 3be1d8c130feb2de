/*
 * Describes a purge job made of a repository purge task, a list of data purge phases appended one
 * at a time, and a finishing database task. Phases keep insertion order, and the two single tasks
 * stay null until their setters run.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPurgeDataPhase;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.integration.IPurgeRepositoryTask;

import java.util.ArrayList;
import java.util.List;

public class PurgeJobImpl implements IPurgeJob {

	private IDBTaskDefinition mFinishPurgeTask;

	private IPurgeRepositoryTask mPurgeRepositoryTask;

	/**
	 * Holds phases despite its name. It starts empty, so getDataPurgePhases returns an empty list
	 * rather than null before any phase is added.
	 */
	private List<IPurgeDataPhase> mDataPurgeTasks = new ArrayList<>();

	@Override
	public IPurgeRepositoryTask getPurgeRepositoryTask() {
		return mPurgeRepositoryTask;
	}

	@Override
	public IDBTaskDefinition getFinishPurgeTask() {
		return mFinishPurgeTask;
	}

	public void setFinishPurgeTask(IDBTaskDefinition pFinishPurgeTask) {
		mFinishPurgeTask = pFinishPurgeTask;
	}

	public void setPurgeRepositoryTask(IPurgeRepositoryTask pPurgeRepositoryTask) {
		mPurgeRepositoryTask = pPurgeRepositoryTask;
	}

	public void addDataPurgePhase(IPurgeDataPhase pPhase) {
		mDataPurgeTasks.add(pPhase);
	}

	@Override
	public List<IPurgeDataPhase> getDataPurgePhases() {
		return mDataPurgeTasks;
	}

}
