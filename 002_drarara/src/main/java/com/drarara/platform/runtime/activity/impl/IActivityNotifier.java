/*
 * Contract for announcing that a human task was created or unclaimed, given the logical model, the
 * task and its predecessor, the activity and a locale. The unclaim call also passes a performer
 * identifier.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.Locale;

public interface IActivityNotifier {
  
  void notifyTaskCreated(IModel pLogicalModel,
      IActivityTask pCreatedTask, IActivityTask pPreviousTask, Activity pActivityWithHistory, Locale pUserLocale);
  
  void notifyTaskUnclaimed(IModel pLogicalModel,
      IActivityTask pCreatedTask, IActivityTask pPreviousTask, Activity pActivityWithHistory, Locale pUserLocale, String pPerformerCaiid);
  
}
