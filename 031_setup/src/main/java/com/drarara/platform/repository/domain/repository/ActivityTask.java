/*
 * A single task of a workflow Activity, mapped to table MTA_ACT_TASK. It stores the task name,
 * completion comments and a sequence number, and it is owned by an Activity through
 * ActivityHasTasks. The Activity reads these tasks as activityTasks.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task of a workflow activity.
 */
@MdaClass(table = "MTA_ACT_TASK")
public class ActivityTask extends AbstractDomainSubject {

	public ActivityTask(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Stored in column TASK_NAME and limited to 128 characters.
	 */
	@MdaProp(column = "TASK_NAME", length = 128)
	public String getTaskName() {
		return (String) get("taskName");
	}

	public void setTaskName(final String pTaskName) {
		set("taskName", pTaskName);
	}

	@MdaProp(column = "COMPLETION_COMMENTS", length = 4000)
	public String getCompletionComments() {
		return (String) get("completionComments");
	}

	public void setCompletionComments(final String pCompletionComments) {
		set("completionComments", pCompletionComments);
	}

	/**
	 * An unset sequence reads as 0. Nothing here keeps sequence numbers unique within an activity.
	 */
	@MdaProp
	public int getSequence() {
		return (get("sequence") == null ? 0 : ((Number) get("sequence")).intValue());
	}

	public void setSequence(final int pSequence) {
		set("sequence", pSequence);
	}

	/**
	 * The owning activity; setting it adds this task to that activity's activityTasks list.
	 */
	@MdaRef(name = "ActivityHasTasks", type = RefType.OWNERSHIP_PROP, inverse = "activityTasks")
	public Activity getActivity() {
		return getRef("activity");
	}

	public void setActivity(final Activity pActivity) {
		setRef("activity", pActivity);
	}
}
