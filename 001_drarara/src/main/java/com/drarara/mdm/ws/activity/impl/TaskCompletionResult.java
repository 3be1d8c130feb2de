/*
 * Immutable outcome of completing an activity task, built only through four static factories that
 * fix which flags and fields are set. failure carries the validation report with completed false,
 * submitted carries a batch ID, transitionedToNewTask carries the next task, and workflowCanceled
 * sets only completed. Cancellation is not stored but derived from the other flags, and toString
 * picks its message in that same order of precedence.
 */
package com.drarara.mdm.ws.activity.impl;

import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;

import java.util.Locale;

public class TaskCompletionResult implements IActivityService.ITaskCompletionResult {

  private boolean mCompleted;
  private IPreTransitionProblemsReport mTransitionFailure;
  private Long mSubmittedBatchID;
  private boolean mWorkflowSubmitted;
  private boolean mNewTaskStarted;
  private IActivityTask mNewTask;

  /**
   * Private so that the flag combinations match the factories; for example, only submitted sets
   * mWorkflowSubmitted together with a batch ID.
   */
  private TaskCompletionResult(boolean pCompleted, IPreTransitionProblemsReport pTransitionFailure, boolean pWorkflowSubmitted, Long pSubmittedBatchID, boolean pNewTaskStarted,
      IActivityTask pNewTask) {
    super();
    mCompleted = pCompleted;
    mTransitionFailure = pTransitionFailure;
    mWorkflowSubmitted = pWorkflowSubmitted;
    mSubmittedBatchID = pSubmittedBatchID;
    mNewTaskStarted = pNewTaskStarted;
    mNewTask = pNewTask;

  }

  public boolean isCompleted() {
    return mCompleted;
  }

  public IPreTransitionProblemsReport getTransitionValidationReport() {
    return mTransitionFailure;
  }

  public boolean isWorkflowSubmitted() {
    return mWorkflowSubmitted;
  }

  public Long getSubmittedBatchID() {
    return mSubmittedBatchID;
  }

  public boolean isNewTaskStarted() {
    return mNewTaskStarted;
  }

  public IActivityTask getNewTask() {
    return mNewTask;
  }

  public static IActivityService.ITaskCompletionResult failure(IPreTransitionProblemsReport pValidationReport) {
    return new TaskCompletionResult(false, pValidationReport, false, null, false, null);
  }

  public static IActivityService.ITaskCompletionResult submitted(long batchID) {
    // The long batchID is autoboxed into the Long field; getSubmittedBatchID returns null for
    // every other outcome.
    return new TaskCompletionResult(true, null, true, batchID, false, null);
  }

  public static IActivityService.ITaskCompletionResult workflowCanceled() {
    return new TaskCompletionResult(true, null, false, null, false, null);
  }

  public static IActivityService.ITaskCompletionResult transitionedToNewTask(IActivityTask newTask) {
    return new TaskCompletionResult(true, null, false, null, true, newTask);
  }

  /*
   * (non-Javadoc)
   * @see com.drarara.mdm.runtime.activity.IActivityService.ITaskCompletionResult#isWorkflowCanceled()
   */
  @Override
  public boolean isWorkflowCanceled() {
    // True only for results from workflowCanceled: submitted(7) has workflowSubmitted true, so it
    // yields false, and a failure has completed false.
    if (isCompleted() && !isWorkflowSubmitted() && !isNewTaskStarted()) {
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    if (!isCompleted()) {
      // Expects the report passed to failure to be present; its summary is rendered in the JVM
      // default locale.
      return new StringBuilder().append("Task did not complete: ").append(getTransitionValidationReport().getSummary(Locale.getDefault())).toString();
    } else if (isWorkflowSubmitted()) {
      return new StringBuilder().append("Task completed: Workflow Submitted BatchID = ").append(getSubmittedBatchID()).toString();
    } else if (isWorkflowCanceled()) {
      return "Task completed: Workflow Canceled";
    } else {
      return new StringBuilder().append("Task completed: Current Workflow task is now ").append(getNewTask().getTaskName()).toString();
    }
  }

}
