package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A job of the engine: its tasks, run in order.
 */
public class JobDefinition extends AbstractDomainSubject {

	public JobDefinition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 255)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	public List<AbstractTaskDefinition> getTaskDefinitions() {
		return getRefList("taskDefinitions");
	}

	public List<JobInstance> getJobInstances() {
		return getRefList("jobInstances");
	}

	/**
	 * Creates a task running one SQL statement, last in the job.
	 */
	public DBTaskDefinition addDBTaskDefinition() {
		final DBTaskDefinition task = new DBTaskDefinition(getObjMgr());
		// The count is read before the task is linked to this job, so the new task is not counted.
		// With tasks at positions 0, 1 and 2, the new task gets 3.
		task.setPosInParent(getTaskDefinitions().size());
		task.setJobDefinition(this);
		return task;
	}

	/**
	 * Creates a task running an engine plug-in, last in the job.
	 */
	public PluginTaskDefinition addPluginTaskDefinition() {
		final PluginTaskDefinition task = new PluginTaskDefinition(getObjMgr());
		// Same position rule as addDBTaskDefinition, so both kinds share one sequence.
		task.setPosInParent(getTaskDefinitions().size());
		task.setJobDefinition(this);
		return task;
	}

	/**
	 * @return the tasks in the order they run
	 */
	public List<AbstractTaskDefinition> getOrderedChildTaskDefinitions() {
		final List<AbstractTaskDefinition> tasks = new ArrayList<>(getTaskDefinitions());
		// Sorts a copy, so the stored list keeps its own order. List.sort is stable, so tasks with
		// equal positions keep their list order.
		tasks.sort(Comparator.comparingInt(AbstractTaskDefinition::getPosInParent));
		return tasks;
	}
}
