/*
 * Static helpers that give an activity list its icon and localized label, both derived from the
 * list's task type.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.views.activity.ActivityList;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class ActivitiesLabelProvider {
	public  static final String CERTIF_QUEUE  = "ActivitiesLabelProvider_Queue";


	public static Image getActivityListImage(ActivityList activityList) {
		return ActivityLabelUtils.getTaskTypeImage(activityList.getTaskType());
	}

	public static String getTaskTypeLabel(ActivityList.TaskType taskType) {
		// The key is built from the enum constant name, so PENDING looks up
		// "TaskType_PENDING_Label" in the current session locale.
		return 
				Messages.getString( "TaskType_" + taskType.name() + "_Label", RWT.getLocale()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String getActivityFullLabel(ActivityList actList) {
		return getTaskTypeLabel(actList.getTaskType());
	}
}
