/*
 * Adds a WorkflowTransitionNotification to the owning WorkflowTransition without a wizard. It sets
 * a default subject and picks the message template from the type of the transition's target task:
 * one for Submit, one for Cancel, and a general one for every other task. Every notification it
 * creates is set to go to the workflow's performers.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionNotification;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class NewWorkflowTransitionNotificationAction extends AbstractCreateAction {
  protected Class<? extends IDomainSubject> getChildClass() {
    return WorkflowTransitionNotification.class;
  }

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return WorkflowTransition.class;
  }

  /**
   * Returns the new notification, or null when no action context is available.
   */
  public Object executeAction(ActionSelection actionSelection) {
    ModifyActionContext context = this.getActionContext(actionSelection);
    if (context == null) {
      return null;
    }

    final WorkflowTransition workflowTransition = (WorkflowTransition) context.getOwner();
    final WorkflowTransitionNotification notification = workflowTransition.addWorkflowTransitionNotification();
    notification.setSubject("${ActivityLabel}/${TransitionLabel} - ${CurrentEvent}");
    // The general template names the next task and the next assignee, which only make sense when
    // the transition leads to a regular task.
    String message = "Hello,\n\n${ActivityLabel} was transitioned from the ${PreviousTaskLabel} to the ${NextTaskLabel} task by ${PreviousTaskAssigneeName}.\n\n**It is now assigned to  : ${NextTaskAssigneeName}.**\n\n${TransitionComments}\n\n*Notification sent from Drarara xDM.*";

    // For a target task of type BUILTIN_SUBMIT or BUILTIN_CANCEL, the next-task placeholder is
    // replaced by the fixed task name and the next-assignee line is dropped; for example, a
    // transition into an authoring task keeps the general template.
    if (workflowTransition.getToTask().getTaskType().equals(WorkflowTaskType.BUILTIN_SUBMIT)) {
      message = "Hello,\n\n${ActivityLabel} was transitioned from the ${PreviousTaskLabel} to the Submit task by ${PreviousTaskAssigneeName}.\n\n**\n\n${TransitionComments}\n\n*Notification sent from Drarara xDM.*";
    } else if (workflowTransition.getToTask().getTaskType().equals(WorkflowTaskType.BUILTIN_CANCEL)) {
      message = "Hello,\n\n${ActivityLabel} was transitioned from the ${PreviousTaskLabel} to the Cancel task by ${PreviousTaskAssigneeName}.\n\n**\n\n${TransitionComments}\n\n*Notification sent from Drarara xDM.*";
    }
    notification.setMessage(message);
    // Set after the message for every target task type, so recipients do not depend on which
    // template was chosen.
    notification.setToPerformersInWorkflow(true);
    return notification;
  }
}
