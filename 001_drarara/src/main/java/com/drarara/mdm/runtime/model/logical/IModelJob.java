/*
 * A named job of the model with a queue name, a job type, string parameters and an ordered list of
 * tasks, each also found by name.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchModelJobTaskException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface IModelJob extends IUniquelyNamed, Serializable {
	/**
	 * Unlike getModel in IEntity and ILov, this link to the model is not deprecated.
	 */
	public IModel getModel();
	public String getName();
	public String getQueueName();
	public ModelJobType getJobType();
	public List<IModelJobTask> getModelJobTasks();
	public IModelJobTask getModelJobTask(String name) throws NoSuchModelJobTaskException;
	public Map<String, String> getJobParams();
	public static final String MODEL_JOB_PREFIX = "ModelJob";
}
