/*
 * Resolves workflow transitions out of a human task for the activity service, throwing
 * ActivityIllegalStateException when the wanted transition is absent instead of returning null.
 * Each lookup is a static helper with no shared state.
 */
package com.drarara.mdm.ws.activity.impl;

import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;

import java.text.MessageFormat;

public class ActivityServiceSupport {

  /**
   * Scans the task's outgoing transitions in order and returns the first whose target task name
   * equals toTaskName exactly, so a null toTaskName never matches and ends in the exception.
   */
  public static IWorkflowTransition findTransitionToTask(IHumanTask fromTask, String toTaskName) {
    for (IWorkflowTransition outgoingTransition : fromTask.getOutgoingTransitions()) {
      if (outgoingTransition.getToTask().getName().equals(toTaskName)) {
        return outgoingTransition;
      }
    }
    throw new ActivityIllegalStateException(MessageFormat.format("There is no transition from task {0} to task {1}", fromTask.getName(), toTaskName));
  }

  public static IWorkflowTransition findCancelTransition(IHumanTask task) {
    IWorkflowTransition trans = task.getCancelTransition();

    // A null cancel transition means cancel is not enabled from this task.
    if (trans == null) {
      throw new ActivityIllegalStateException(MessageFormat.format("Cannot Cancel activity. Cancel is not enabled from Task {0}.", task.getName()));
    }
    return trans;
  }

  public static IWorkflowTransition findSubmitTransition(IHumanTask task) {
    IWorkflowTransition trans = task.getSubmitTransition();

    if (trans == null) {
      throw new ActivityIllegalStateException(MessageFormat.format("Cannot Submit activity. Submit is not enabled from Task {0}.", task.getName()));
    }
    return trans;
  }

}
