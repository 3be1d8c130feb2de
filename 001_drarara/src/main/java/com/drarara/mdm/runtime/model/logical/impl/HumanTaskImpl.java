/*
 * Abstract human-task node of a workflow. It answers questions about its place in the graph by
 * asking the owning workflow for its built-in start, submit and cancel nodes and by scanning this
 * node's transitions. getDisplayName uses both the label provider and the format type, so
 * setLabelProvider and setFormatType must be called first, or it throws NullPointerException. The
 * assigned role is a plain settable name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;

import java.util.Locale;

public abstract class HumanTaskImpl extends WorkflowNodeImpl implements IHumanTask {

  private String mAssignedToRoleName;

  private IRuntimeLabelProvider mLabelProvider;

  private RTDiagElemNameFormatType mFormatType;

  HumanTaskImpl(final HumanWorkflowImpl pHumanWorkflowImpl, final String pTaskName) {
    super(pHumanWorkflowImpl, pTaskName);
  }

  public void setAssignedToRoleName(final String pAssignedToRoleName) {
    mAssignedToRoleName = pAssignedToRoleName;
  }

  @Override
  public String getAssignedToRoleName() {
    return mAssignedToRoleName;
  }

  @Override
  public boolean isStartTask() {
    // A task counts as a start task when the workflow's start node lists it among its target
    // tasks. getStartNode throws if the workflow has no start node.
    return getWorkflow().getStartNode().getToTasks().contains(this);
  }

  @Override
  public boolean isSubmitEnabled() {
    // Submit is enabled only when an edge leads from this task directly to the workflow's submit
    // node. isCancelEnabled below follows the same pattern with the cancel node.
    return getToNodes().contains(getWorkflow().getSubmitNode());

  }

  @Override
  public boolean isCancelEnabled() {
    return getToNodes().contains(getWorkflow().getCancelNode());
  }

  @Override
  public String getDisplayName(final Locale pLocale) {
    return mFormatType.format(getName(), mLabelProvider.getLabel(this, pLocale));
  }

  public void setLabelProvider(final IRuntimeLabelProvider pLabelProvider) {
    mLabelProvider = pLabelProvider;

  }

  public void setFormatType(final RTDiagElemNameFormatType pFormatType) {
    mFormatType = pFormatType;
  }

  @Override
  public String getPrefixedUniqueName() {
    return new StringBuilder("HumanTask").append(".").append(getUniqueName()).toString();
  }

  @Override
  public IWorkflowTransition getCancelTransition() {
    // Returns the first outgoing transition flagged as cancel, in the order getOutgoingTransitions
    // gives, or null when there is none.
    for (final IWorkflowTransition trans : getOutgoingTransitions()) {
      if(trans.isCancel())
      {
        return trans;
      }
    }
    return null;
  }

  @Override
  public IWorkflowTransition getSubmitTransition() {
    for (final IWorkflowTransition trans : getOutgoingTransitions()) {
      if(trans.isSubmit())
      {
        return trans;
      }
    }
    return null;
  }

  @Override
  public IWorkflowTransition getTransitionFromStart() {
    // Checks incoming transitions, because the transition from the start node ends at this task.
    for (final IWorkflowTransition trans : getIncomingTransitions()) {
      if(trans.isStart())
      {
        return trans;
      }
    }
    return null;
  }
}
