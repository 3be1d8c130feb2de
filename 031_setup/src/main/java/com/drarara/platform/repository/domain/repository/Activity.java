/*
 * Exposes a workflow activity's label, workflow name, priority and task list as named properties
 * read and written through the inherited get, set and getRefList store, with @MdaProp giving
 * column and length metadata; the last task is found by scanning the task list.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.activity.ActivityPriority;

import java.util.List;

/**
 * A workflow activity: a load that users fill through the tasks of a workflow.
 */
public class Activity extends IntegrationLoad {

	public Activity(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 255)
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(column = "WORKFLOW_NAME", length = 128)
	public String getWorkflowName() {
		return (String) get("workflowName");
	}

	public void setWorkflowName(final String pWorkflowName) {
		set("workflowName", pWorkflowName);
	}

	@MdaProp(length = 128)
	public ActivityPriority getPriority() {
		return (ActivityPriority) get("priority");
	}

	public List<ActivityTask> getActivityTasks() {
		return getRefList("activityTasks");
	}

	/**
	 * @return the task with the highest sequence, or null
	 */
	public ActivityTask getLastActivityTask() {
		ActivityTask last = null;
		for (final ActivityTask task : getActivityTasks()) {
			// The strict comparison keeps the earliest of tasks sharing the top sequence, so
			// sequences 1, 3, 3 return the first task with 3.
			if (last == null || task.getSequence() > last.getSequence()) {
				last = task;
			}
		}
		// An empty task list leaves this null.
		return last;
	}
}
