/*
 * Turns task-created and task-unclaimed events into localized messages and posts them as OSGi
 * events. Each public method builds a subject from its own message key using the load ID, task
 * label and assignee role. Both then share one body builder that adds workflow, application and
 * activity labels and an indented comment. notify packs subject, body and role into a map and
 * posts it on a fixed topic through the EventAdmin given at construction.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.data.core.i18n.Messages;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

public class OSGIEventAdminNotifier implements IActivityNotifier {
  
  private EventAdmin mEventAdmin;

  public OSGIEventAdminNotifier(EventAdmin pEventAdmin) {
    super();
    mEventAdmin = pEventAdmin;
  }

  @Override
  public void notifyTaskCreated(IModel pLogicalModel, IActivityTask pCreatedTask, IActivityTask pPreviousTask, Activity pActivityWithHistory, Locale pUserLocale) {
    Locale locale = pUserLocale;
    String taskLabel = pLogicalModel.getLabelProvider().getLabel(pCreatedTask.getHumanTask(), locale);
    // The assignee role is used twice: once inside the subject text and once as the role property
    // of the posted event.
    notify(Messages.getString("OSGIEventAdminNotifier_SubjectNewTask", locale, pCreatedTask.getLoadID(), taskLabel, pCreatedTask.getTaskAssigneeRole()),
        getActivityAssignedMessageBody(pLogicalModel, pCreatedTask, pPreviousTask, pActivityWithHistory, locale), pCreatedTask.getTaskAssigneeRole());
  }
  
  @Override
  public void notifyTaskUnclaimed(IModel pLogicalModel, IActivityTask pUnclaimedTask, IActivityTask pPreviousTask, Activity pActivityWithHistory, Locale pUserLocale, String pPreviousPerformer) {
    Locale locale = pUserLocale;
    String taskLabel = pLogicalModel.getLabelProvider().getLabel(pUnclaimedTask.getHumanTask(), locale);
    // This follows the same steps as notifyTaskCreated; only the subject message key differs, and
    // the body is identical.
    notify(Messages.getString("OSGIEventAdminNotifier_SubjectTaskUnclaimed", locale, pUnclaimedTask.getLoadID(), taskLabel, pUnclaimedTask.getTaskAssigneeRole()),
        getActivityAssignedMessageBody(pLogicalModel, pUnclaimedTask, pPreviousTask, pActivityWithHistory, locale), pUnclaimedTask.getTaskAssigneeRole());
  }

  private String getActivityAssignedMessageBody(IModel pLogicalModel,
      IActivityTask pTask, IActivityTask pPreviousTask, Activity pActivityWithHistory, Locale pLocale) {
    
    IModelLabelProvider labelProvider = pLogicalModel.getLabelProvider();
    String wflowLabel = labelProvider.getLabel(pTask.getHumanTask().getWorkflow(), pLocale);
    
    String applicationLabel = labelProvider.getLabel(pTask.getHumanTask().getWorkflow().getApplication(), pLocale);
    
    String taskLabel = labelProvider.getLabel(pTask.getHumanTask(), pLocale);
    
    // When a previous task exists, the body shows the comments left on completing it. Otherwise it
    // shows the start comments of the activity the new task belongs to.
    String indentedComment = pPreviousTask != null ? pPreviousTask.getTaskCompletionComments() : pTask.getActivityStartComments();
    
    // A null comment becomes empty so the message never contains "null". Otherwise every newline
    // gets four spaces after it, so "a\nb" becomes "a\n    b" and continuation lines stay
    // indented.
    if(indentedComment == null){
      indentedComment = "";
    } else {
      // Indent with 4 spaces
      indentedComment = indentedComment.replace("\n", "\n    ");
    }
    
    // The argument order must match the placeholders of the TaskAssigned message: role, workflow,
    // application, load ID, activity label, task label, comment, creation date, creation user.
    return Messages.getString("OSGIEventAdminNotifier_TaskAssigned", 
        pLocale, 
        pTask.getTaskAssigneeRole(), 
        wflowLabel,
        applicationLabel,
        pTask.getLoadID(), 
        pTask.getActivity().getActivityLabel(), 
        taskLabel, 
        indentedComment,
        pTask.getTaskCreationDate(),
        pTask.getTaskCreationUser()
    );
  }
  
  private void notify(String pSubject, String pBody, String pRole) {
    Map<String, Object> notifParams = new HashMap<>();
    notifParams.put("Body", pBody);
    notifParams.put("Subject", pSubject);
    notifParams.put("RoleToString", pRole);
    
    // postEvent queues the event for asynchronous delivery, so notify returns before any handler
    // runs. Body, Subject and RoleToString are the property names the event carries.
    mEventAdmin.postEvent(new Event("com/drarara/platform/NOTIFICATIONS", notifParams));
  }
  
}
