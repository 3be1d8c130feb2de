/*
 * Describes one job of a model: its name, owning model, job type, queue name, parameters and its
 * tasks. Tasks sit in an IndexedList keyed by name, so getModelJobTask can find them. Parameters
 * are copied into an internal map that is exposed read-only.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.mdm.runtime.model.logical.ModelJobType;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchModelJobTaskException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Model Job Implementation
 *
 */
public class ModelJobImpl implements IModelJob {

  private String mName;
  private IModel mModel;
  private ModelJobType mJobType;
  private String mQueueName;
  
  private IndexedList<String, IModelJobTask> mModelJobTasks = new IndexedList<>(new ToNameFunction());


  /**
   * Starts empty; only setParams changes it.
   */
  private Map<String, String> mJobParams  = new HashMap<>();

  
  

  public ModelJobImpl(IModel pModel, String pName, String pQueueName, ModelJobType pJobType) {
    super();
    this.mName = pName;
    this.mModel = pModel;
    this.mJobType = pJobType;
    this.mQueueName = pQueueName;
  }

  public void setParams(Map<String, String> pJobParameters) {
    // Copies the entries, so later changes to the caller's map do not reach the job, and each call
    // replaces all earlier parameters.
    this.mJobParams.clear();
    this.mJobParams.putAll(pJobParameters);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getUniqueName() {
    return this.mName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IModel getModel() {
    return this.mModel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return this.mName;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public ModelJobType getJobType() {
    return this.mJobType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<IModelJobTask> getModelJobTasks() {
    return this.mModelJobTasks;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IModelJobTask getModelJobTask(String pName) throws NoSuchModelJobTaskException {
    // A task name not in the list throws NoSuchModelJobTaskException; getByIndex runs once for the
    // check and again for the result.
    if (mModelJobTasks.getByIndex(pName) == null)
      throw new NoSuchModelJobTaskException(this, pName);
    return mModelJobTasks.getByIndex(pName);
  }

  /**
   * Set the tasks
   * @param pModelJobTasks
   */
  public void setModelJobTasks(List<IModelJobTask> pModelJobTasks) {
    // Refills the same list, so a list already returned by getModelJobTasks reflects the new
    // tasks.
    mModelJobTasks.clear();
    mModelJobTasks.addAll(pModelJobTasks);
  }

  @Override
  public String toString() {
    return mName;
  }

  @Override
  public String getQueueName() {
    return mQueueName;
  }
  

  @Override
  public Map<String, String> getJobParams() {
    return Collections.unmodifiableMap(mJobParams);
  }

  @Override
  public String getPrefixedUniqueName() {
    // E.g. a job named nightly gives "ModelJob.nightly".
    return new StringBuilder("ModelJob.").append(this.getUniqueName()).toString();
  }
}
