/*
 * Adds a WorkflowTaskNotification to the owning WorkflowTask without a wizard, filling in a
 * default subject and message template. Which notification events are switched on depends on the
 * task's type.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskNotification;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class NewWorkflowTaskNotificationAction extends AbstractCreateAction {
  protected Class<? extends IDomainSubject> getChildClass() {
    return WorkflowTaskNotification.class;
  }

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return WorkflowTask.class;
  }

  /**
   * Returns the new notification, or null when getActionContext gives no context.
   */
  public Object executeAction(ActionSelection actionSelection) {
    ModifyActionContext context = this.getActionContext(actionSelection);
    if (context == null) {
      return null;
    }

    // The owner comes from the action context, which is expected to be a WorkflowTask given
    // getOwnerClass.
    final WorkflowTask workflowTask = (WorkflowTask) context.getOwner();
    final WorkflowTaskNotification notification = workflowTask.addWorkflowTaskNotification();
    // The ${...} tokens are left as placeholders in the text; this action does not substitute
    // them.
    notification.setSubject("${ActivityLabel}/${CurrentTaskLabel} - ${CurrentEvent}");
    notification.setMessage("Hello,\n\n${CurrentTaskLabel} task has changed: **${CurrentEvent}**\n\n*Notification sent from Drarara xDM.*");
    // An AUTHORING_TASK gets all five task events (start, finish, assign, unassign, reassign);
    // BUILTIN_SUBMIT gets only the submit post-job event; every other type keeps whatever flags
    // addWorkflowTaskNotification set.
    switch (workflowTask.getTaskType()) {
      case AUTHORING_TASK:
        notification.setIsOnTaskStart(true);
        notification.setIsOnTaskFinish(true);
        notification.setIsOnTaskAssign(true);
        notification.setIsOnTaskUnassign(true);
        notification.setIsOnTaskReassign(true);
        break;
      case BUILTIN_SUBMIT:
        notification.setIsOnSubmitPostJob(true);
        break;
      default:
        break;
    }
    return notification;
  }
}
