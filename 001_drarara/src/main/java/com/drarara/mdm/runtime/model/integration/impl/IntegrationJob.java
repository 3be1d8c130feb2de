/*
 * Groups the integration tasks built from one model job. Each task is created through addTask,
 * which links the task back to this job, appends it and returns the concrete task so its phases
 * can be filled in.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.integration.IIntegrationTask;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;

import java.util.ArrayList;
import java.util.List;

public class IntegrationJob implements IIntegrationJob {

	/**
	 * Starts empty, so getTasks never returns null. Tasks keep the order in which they were added.
	 */
	private List<IIntegrationTask> mTasks = new ArrayList<>();

	private IModelJob mModelJob;

	public IntegrationJob(IModelJob pModelJob) {
		mModelJob = pModelJob;
	}

	@Override
	public IModelJob getModelJob() {
		return mModelJob;
	}

	@Override
	public List<IIntegrationTask> getTasks() {
		return mTasks;
	}

	public IntegrationTask addTask(IModelJobTask pModelJobTask) {
		IntegrationTask task = new IntegrationTask(this, pModelJobTask);
		mTasks.add(task);
		return task;
	}

}
