package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.ModelJobType;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An integration job of the model: its tasks process the loads of some entities, in order.
 */
@MdaClass(table = "MTA_MD_MODEL_JOB")
public class ModelJob extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new ModelJob in the given object manager, or rebuilds a loaded one.
	 */
	public ModelJob(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp
	public ModelJobType getJobType() {
		return (ModelJobType) get("jobType");
	}

	public void setJobType(final ModelJobType pJobType) {
		set("jobType", pJobType);
	}

	@MdaProp(length = 128)
	public String getQueueName() {
		return (String) get("queueName");
	}

	public void setQueueName(final String pQueueName) {
		set("queueName", pQueueName);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The label is derived from the new name only while autoCalc is on.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "ModelHasModelJobs", type = RefType.OWNERSHIP_PROP, inverse = "modelJobs")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * @return the model job tasks whose modelJob is this ModelJob, by posInJob
	 */
	public List<ModelJobTask> getModelJobTasks() {
		// getRefList gives a read-only list, so the sort works on a copy and leaves the stored
		// order untouched.
		final List<ModelJobTask> result = new ArrayList<>(this.<ModelJobTask> getRefList("modelJobTasks"));
		// Every caller that needs the job order relies on this sort, including addModelJobTask,
		// which takes the last element as the highest position.
		result.sort(Comparator.comparing(ModelJobTask::getPosInJob, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * @return the model job params whose modelJob is this ModelJob, read-only
	 */
	public List<ModelJobParam> getModelJobParams() {
		return getRefList("modelJobParams");
	}

	/**
	 * Creates a ModelJobTask owned by this ModelJob, placed after the other tasks.
	 */
	public ModelJobTask addModelJobTask() {
		// The tasks are read before the new task is attached, so the new task does not count
		// itself.
		final List<ModelJobTask> tasks = getModelJobTasks();
		final ModelJobTask newModelJobTask = new ModelJobTask(getObjMgr());
		// The new position is one past the highest: tasks at 0, 1 and 4 give 5. With no tasks it
		// is 0, and gaps are kept, not closed.
		newModelJobTask.setPosInJob(tasks.isEmpty() ? 0 : tasks.get(tasks.size() - 1).getPosInJob() + 1);
		newModelJobTask.setModelJob(this);
		return newModelJobTask;
	}

	/**
	 * Creates a ModelJobParam owned by this ModelJob.
	 */
	public ModelJobParam addModelJobParam() {
		final ModelJobParam newModelJobParam = new ModelJobParam(getObjMgr());
		newModelJobParam.setModelJob(this);
		return newModelJobParam;
	}

	/**
	 * Removes the given ModelJobTask, and the objects it owns, from the model (nothing for null).
	 */
	public void removeModelJobTask(final ModelJobTask pModelJobTask) {
		if (pModelJobTask != null) {
			pModelJobTask.remove();
		}
	}

	/**
	 * Removes the given ModelJobParam, and the objects it owns, from the model (nothing for null).
	 */
	public void removeModelJobParam(final ModelJobParam pModelJobParam) {
		if (pModelJobParam != null) {
			pModelJobParam.remove();
		}
	}

	/**
	 * Creates the task that processes the given entity, after the other tasks.
	 */
	public ModelJobTask addModelJobTask(final Entity pEntity) {
		final ModelJobTask task = addModelJobTask();
		task.setEntity(pEntity);
		// pEntity must not be null: getName is called on it after the task has been created and
		// attached. The name is copied once and does not follow later renames.
		task.setName(pEntity.getName());
		return task;
	}

	public List<ModelJobTask> getModelTasks() {
		// This returns the same copy, ordered by posInJob, as getModelJobTasks.
		return getModelJobTasks();
	}
}
