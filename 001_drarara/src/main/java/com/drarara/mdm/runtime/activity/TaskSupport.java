/*
 * Answers state and permission questions about activity tasks and the task history of an activity;
 * the class holds only static helpers and no state. The assert methods check a task before it is
 * claimed, unclaimed, completed or has its data modified, and throw on the first failed rule. Each
 * matching is-method runs its assert and turns any RuntimeException into false. Each assert first
 * confirms that the task's workflow and human task still resolve, so the later getHumanTask calls
 * do not fail on a lookup. The equal, hashCode and toString helpers give task implementations
 * identity by task UUID and a readable label.
 */
package com.drarara.mdm.runtime.activity;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.util.List;

import org.slf4j.LoggerFactory;

public final class TaskSupport {

  /**
   * Throwing here means that even a reflective call to the private constructor cannot create an
   * instance.
   */
  private TaskSupport() {
    throw new AssertionError("No instantiate");
  }

  public static boolean isClaimed(IActivityTask pActivityTask) {
    if (pActivityTask.getTaskClaimDate() != null)
      return true;
    return false;
  }

  public static boolean isComplete(IActivityTask pActivityTask) {
    if (pActivityTask.getTaskCompletionDate() != null)
      return true;
    return false;
  }

  public static IHumanTask getTransitionHumanTask(IActivityTask pActivityTask) {
    if (pActivityTask.getTransitionTaskName() == null) {
      return null;
    }
    return pActivityTask.getHumanWorkflow().getTask(pActivityTask.getTransitionTaskName());
  }

  public static IWorkflowTransition getTransition(IActivityTask pActivityTask) {
    if (pActivityTask.getTransitionName() == null) {
      return null;
    } else {
      return pActivityTask.getHumanTask().getOutgoingTransition(pActivityTask.getTransitionName());
    }
  }

  /**
   * Requires the exact same runtime class, so a subclass instance never equals its parent; two
   * tasks that both have a null UUID count as equal.
   */
  public static boolean equal(final IActivityTask thisTask, final Object obj) {
    if (thisTask == obj) {
      return true;
    } else if (obj == null) {
      return false;
    } else if (thisTask.getClass() != obj.getClass()) {
      return false;
    }

    final IActivityTask other = (IActivityTask) obj;
    if (thisTask.getTaskUUID() == null) {
      if (other.getTaskUUID() != null) {
        return false;
      }
    } else if (!thisTask.getTaskUUID().equals(other.getTaskUUID())) {
      return false;
    }
    return true;
  }

  /**
   * Hashes on the UUID alone to match equal; a null UUID gives 31*1+0 = 31.
   */
  public static int hashCode(final IActivityTask thisTask) {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((thisTask.getTaskUUID() == null) ? 0 : thisTask.getTaskUUID().hashCode());
    return result;
  }

  /**
   * For example, label "Approve", workflow "wf", load 12, sequence 3 and task "review" give
   * "Approve[wf.12] > [3]:review"; String.valueOf prints a null label as "null".
   */
  public static String toString(final IActivityTask thisTask) {
    return new StringBuilder(String.valueOf(thisTask.getActivityLabel())).append("[")
        .append(thisTask.getWorkflowName()).append(".").append(thisTask.getLoadID()).append("] > [")
        .append(thisTask.getTaskSequence()).append("]:").append(thisTask.getTaskName())
        .toString();
  }

  public static IActivityTask getCurrentTask(IActivity activity) {
    final List<IActivityTask> taskHistory = activity.getTaskHistory();
    // An empty history means the tasks were not loaded, so the last-element lookups below would
    // not be meaningful.
    Assert.assertState(!taskHistory.isEmpty(), "getCurrentTask cannot be used on a partially loaded activity");
    // Only a running activity has a current task, which is the last history entry; for history [A,
    // B, C] that is C.
    if (activity.getActivityStatus() != ActivityStatus.RUNNING) {
      return null;
    } else {
      return taskHistory.get(taskHistory.size() - 1);
    }
  }

  public static IActivityTask getPreviousTask(IActivity activity) {
    final List<IActivityTask> taskHistory = activity.getTaskHistory();
    Assert.assertState(!taskHistory.isEmpty(), "getPreviousTask cannot be used on a partially loaded activity");
    // Once the activity is no longer running, its last task is the previous one: for [A, B, C]
    // this returns C, while a running activity returns B.
    if (activity.getActivityStatus() != ActivityStatus.RUNNING) {
      return taskHistory.get(taskHistory.size() - 1);
    }

    if (taskHistory.size() > 1) {
      return taskHistory.get(taskHistory.size() - 2);
    }

    // A running activity with a single task has nothing before it.
    return null;
  }

  /**
   * Calls getHumanTask only for its lookup side effect, turning a missing workflow or task into an
   * ActivityIllegalStateException that names it.
   */
  private static void assertHumanTaskStillExists(IActivityTask task) throws ActivityIllegalStateException {
    try {
      task.getHumanTask();
    } catch (NoSuchWorkflowException e) {
      throw new ActivityIllegalStateException("Activity Task refers to a missing workflow :" + task.getWorkflowName());
    } catch (NoSuchTaskException e) {
      throw new ActivityIllegalStateException("Activity Task refers to a missing workflow task : " + task.getWorkflowName() + "." + task.getTaskName());
    }
  }

  public static void assertClaimable(IActivityTask task, ILogicalModelSecurityProvider secuProvider) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
    assertHumanTaskStillExists(task);
    // Completion is checked before claim state, so a task that is both complete and claimed
    // reports "already completed".
    if (task.isTaskComplete()) {
      throw new ActivityIllegalStateException("Cannot claim task: Task is already completed");
    }
    if (task.isTaskClaimed()) {
      throw new ActivityIllegalStateException("Cannot claim task: Task is already claimed");
    }
    // Permission is checked last, after the state rules; a failure throws a permission-denied
    // exception instead of an illegal-state one.
    if (!secuProvider.isTaskActionAuthorized(task.getHumanTask())) {
      throw ActivityPermissionDeniedException.claimNotAuthorized(task.getHumanTask(), secuProvider.getUsername());
    }
  }

  public static boolean isClaimable(IActivityTask task, ILogicalModelSecurityProvider secuProvider) {
    try {
      // Any RuntimeException from the checks, including unexpected ones, yields false; the reason
      // is discarded.
      assertClaimable(task, secuProvider);
      return true;
    } catch (RuntimeException e) {
      return false;
    }
  }

  public static void assertUnclaimable(IActivityTask task, ILogicalModelSecurityProvider secuProvider) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
    assertHumanTaskStillExists(task);
    if (task.isTaskComplete()) {
      throw new ActivityIllegalStateException("Cannot unclaim task: Task is already completed");
    }
    if (!task.isTaskClaimed()) {
      throw new ActivityIllegalStateException("Cannot unclaim task: Task is not claimed yet");
    }
    // The performer may always release their own claim, and a workflow admin may release anyone's;
    // unlike claiming, no task-action authorization is checked.
    if (secuProvider.getUsername().equals(task.getTaskPerformer())) {
      return;
    }
    if (secuProvider.isWorkflowAdmin((task.getHumanWorkflow()))) {
      return;
    }
    throw ActivityPermissionDeniedException.unclaimOtherPerformerNotAuthorized(task.getHumanTask(), task.getTaskPerformer(), secuProvider.getUsername());
  }

  public static boolean isUnclaimable(IActivityTask task, ILogicalModelSecurityProvider secuProvider) {
    try {
      assertUnclaimable(task, secuProvider);
      return true;
    } catch (RuntimeException e) {
      return false;
    }
  }

  public static void assertCompletable(IActivityTask task, ILogicalModelSecurityProvider secuProvider) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
    assertHumanTaskStillExists(task);
    if (task.isTaskComplete()) {
      throw new ActivityIllegalStateException("Cannot complete task: Task is already completed");
    }
    if (!task.isTaskClaimed()) {
      throw new ActivityIllegalStateException("Cannot complete task: Task is not claimed yet");
    }
    // A task claimed by another user is reported as an illegal state, not as a permission failure.
    if (!secuProvider.getUsername().equals(task.getTaskPerformer())) {
      throw new ActivityIllegalStateException("Cannot complete task: Task is not claimed by current user");
    }
    if (!secuProvider.isTaskActionAuthorized(task.getHumanTask())) {
      throw ActivityPermissionDeniedException.completeNotAuthorized(task.getHumanTask(), secuProvider.getUsername());
    }
  }

  public static boolean isCompletable(IActivityTask task, ILogicalModelSecurityProvider secuProvider) {
    try {
      assertCompletable(task, secuProvider);
      return true;
    } catch (RuntimeException e) {
      return false;
    }
  }

  public static void assertTaskDataModifiable(IActivityTask task, ILogicalModelSecurityProvider secuProvider) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
    assertHumanTaskStillExists(task);
    if (task.isTaskComplete()) {
      throw new ActivityIllegalStateException("Cannot modify task data: Task is already completed");
    }
    if (!task.isTaskClaimed()) {
      throw new ActivityIllegalStateException("Cannot modify task data: Task is not claimed yet");
    }
    if (!secuProvider.getUsername().equals(task.getTaskPerformer())) {
      throw new ActivityIllegalStateException("Cannot modify task data: Task is not claimed by current user");
    }
    if (!secuProvider.isTaskActionAuthorized(task.getHumanTask())) {
      throw ActivityPermissionDeniedException.modifyTaskDataNotAuthorized(task.getHumanTask(), secuProvider.getUsername());
    }
  }

  public static boolean isTaskDataModifiable(IActivityTask task, ILogicalModelSecurityProvider secuProvider) {
    try {
      assertCompletable(task, secuProvider);
      return true;
    } catch (RuntimeException e) {
      return false;
    }
  }

  public static boolean isPropertiesEditable(IActivity activity) {
    boolean isEditable = false;
    // A null activity, or one with no current task, is never editable.
    if (null == activity)
      return false;
    IActivityTask task = activity.getCurrentTask();
    if (null == task)
      return false;
    String performer = task.getTaskPerformer();
    // Mapping a null performer to "" keeps the equals call below from failing when nobody has
    // claimed the task.
    if (performer == null)
      performer = "";
    try {
      // Editing needs the workflow flag plus either an assignee role equal to the workflow's admin
      // role name or a performer who started the activity.
      isEditable = activity.getHumanWorkflow().isAllowPropertiesEdition() && (task.getTaskAssigneeRole().equals(activity.getHumanWorkflow().getAdminRoleName()) || performer.equals(activity.getActivityInitiator()));
    } catch (NoSuchWorkflowException e) {
      LoggerFactory.getLogger(TaskSupport.class).warn("Error: missing workflow", e);
      return false;
    }
    return isEditable;
  }

}
