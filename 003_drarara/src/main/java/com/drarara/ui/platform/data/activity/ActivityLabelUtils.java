/*
 * Static helpers that turn activity and task model objects into display text and icons. Task and
 * workflow labels come from the model label provider; when lookup fails they fall back to a
 * localized "unknown" message carrying the raw name. The full task label joins the activity label
 * with either the task label or the activity status. The image methods map activity types and
 * task-list types to icon constants, with a generic icon for anything unmatched. getLabelForValue
 * renders arbitrary property values as text.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.runtime.activity.ActivityMetadataLabelProvider;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.views.activity.ActivityList;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class ActivityLabelUtils {

  private static String getUnknowWorkflowLabel(String pWorkflowName, Locale pLocale) {
    return Messages.getString("ActivityLabelUtils_UnknownWorkflow", pLocale, pWorkflowName); //$NON-NLS-1$

  }

  private static String getUnknowTaskLabel(String pTaskName, Locale pLocale) {
    return Messages.getString("ActivityLabelUtils_UnknownTask", pLocale, pTaskName); //$NON-NLS-1$
  }

  public static String getTaskLabel(IModelLabelProvider labelProvider, IActivityTask task, Locale pLocale) {
    // Any RuntimeException from the lookup, not only a missing-workflow error, yields the
    // unknown-task message built from the task name.
    try {
      return labelProvider.getLabel(task.getHumanTask(), pLocale);
    } catch (RuntimeException e) {
      return getUnknowTaskLabel(task.getTaskName(), pLocale);
    }
  }

  public static String getWorkflowLabel(IModelLabelProvider labelProvider, IActivityTask task, Locale pLocale) {
    // Only NoSuchWorkflowException falls back to the unknown-workflow message; other runtime
    // exceptions reach the caller.
    try {
      return labelProvider.getLabel(task.getHumanWorkflow(), pLocale);
    } catch (NoSuchWorkflowException e) {
      return getUnknowWorkflowLabel(task.getWorkflowName(), pLocale);
    }
  }

  public static String getWorkflowLabel(IModelLabelProvider labelProvider, IActivity activity, Locale pLocale) {
    try {
      return labelProvider.getLabel(activity.getHumanWorkflow(), pLocale);
    } catch (NoSuchWorkflowException e) {
      return getUnknowWorkflowLabel(activity.getWorkflowName(), pLocale);
    }
  }

  public static String getTaskFullLabel(IModelLabelProvider pLabelProvider, IActivity pActivity, IActivityTask pTask, Locale pLocale) {
    // With activity label "Load" and task label "Review" this gives "Load: Review"; when there is
    // no task, the suffix is the localized activity status instead.
    if (pTask != null) {
      String taskPattern = "{0}: {1}"; //$NON-NLS-1$
      return MessageFormat.format(taskPattern, pActivity.getActivityLabel(), getTaskLabel(pLabelProvider, pTask, pLocale));
    } else {
      return pActivity.getActivityLabel() + ": " + ActivityLabelUtils.getEnumLabel(pActivity.getActivityStatus(), RWT.getLocale());//$NON-NLS-1$
    }
  }

  public static ImageDescriptor getActivityTypeLargeImageDescriptor(ActivityType actType) {
    // Null and any type other than DUPS_MGMT or DATA_ENTRY share the generic workflow icon;
    // getActivityTypeImage below applies the same mapping for the small image.
    if (actType == null) {
      return DataIcons.WORKFLOW.getLargeImageDescriptor();
    } else if (actType == ActivityType.DUPS_MGMT) {
      return DataIcons.WORKFLOW_DUPS.getLargeImageDescriptor();
    } else if (actType == ActivityType.DATA_ENTRY) {
      return DataIcons.WORKFLOW_DE.getLargeImageDescriptor();
    } else {
      return DataIcons.WORKFLOW.getLargeImageDescriptor();
    }
  }

  public static Image getActivityTypeImage(ActivityType actType) {
    if (actType == null) {
      return DataIcons.WORKFLOW.getImage();
    } else if (actType == ActivityType.DUPS_MGMT) {
      return DataIcons.WORKFLOW_DUPS.getImage();
    } else if (actType == ActivityType.DATA_ENTRY) {
      return DataIcons.WORKFLOW_DE.getImage();
    } else {
      return DataIcons.WORKFLOW.getImage();
    }
  }

  public static String getEnumLabel(Enum<?> pEnumValue, Locale pLocale) {
    return ActivityMetadataLabelProvider.getEnumLabel(pEnumValue, pLocale);
  }

  public static String getLabelForValue(IModelLabelProvider pLabelProvider, Object pPropValue, Locale pLocale) {
    // Null and Boolean values both render as an empty string. Dates use the locale's date-time
    // format, enums their localized label, and anything else String.valueOf, so an Integer 42
    // becomes "42".
    if (pPropValue == null) {
      return ""; //$NON-NLS-1$
    }

    if (pPropValue instanceof Date) {
      return FormatProviderHolder.getDateTimeFormat(pLocale).format(pPropValue);
    }
    if (pPropValue instanceof Boolean) {
      return ""; //$NON-NLS-1$
    }
    if (pPropValue instanceof Enum<?>) {
      return getEnumLabel((Enum<?>) pPropValue, pLocale);
    }

    return String.valueOf(pPropValue);
  }

  public static Image getTaskTypeImage(ActivityList.TaskType pTaskType) {
    // Switching on a null task type throws NullPointerException, unlike the activity-type methods,
    // which accept null. Types other than the three named ones get the generic task-list icon.
    switch (pTaskType) {
      case PENDING:
        return DataIcons.TASKLIST_PENDING.getImage();
      case CLAIMED_BY_ME:
        return DataIcons.TASKLIST_ME.getImage();
      case CLAIMED_BY_OTHERS:
        return DataIcons.TASKLIST_OTHERS.getImage();
      default:
        return DataIcons.TASKLIST.getImage();
    }
  }

  /**
   * Same mapping as getTaskTypeImage, returning the large image descriptor instead of the image.
   */
  public static ImageDescriptor getTaskTypeLargeImageDescriptor(ActivityList.TaskType pTaskType) {
    switch (pTaskType) {
      case PENDING:
        return DataIcons.TASKLIST_PENDING.getLargeImageDescriptor();
      case CLAIMED_BY_ME:
        return DataIcons.TASKLIST_ME.getLargeImageDescriptor();
      case CLAIMED_BY_OTHERS:
        return DataIcons.TASKLIST_OTHERS.getLargeImageDescriptor();
      default:
        return DataIcons.TASKLIST.getLargeImageDescriptor();
    }
  }
}
