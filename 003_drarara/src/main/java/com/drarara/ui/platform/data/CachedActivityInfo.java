/*
 * Keeps a lazily loaded list of the tasks claimed by the current user in one application, ordered
 * by claim date. The constructor registers a listener on the activity service, and every listener
 * callback clears the list so that the next read queries the service again. dispose removes that
 * listener.
 */
package com.drarara.ui.platform.data;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.PageCriteria;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.platform.runtime.activity.ActivityListener;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;

import java.util.List;
import java.util.UUID;

/**
 * Caches the tasks most recently claimed by the current user. The cache is cleared
 * on any activity or task event.
 */
public class CachedActivityInfo {

	/**
	 * Caps the query at a page of 100 tasks.
	 */
	private static final int MAX_RECENT = 100;
	
	private IAdvancedActivityService mActivityService;
	private String mApplicationName;
	private List<IActivityTask> mMoreRecentlyClaimed;
	private class ActivityHandler implements ActivityListener {
		public void activityStarted(UUID activityUUID) {
			markDirty();
		}
		public void taskCompleted(UUID taskUUID,
				IActivityService.ITaskCompletionResult result) {
			markDirty();
		}
		public void taskClaimed(UUID taskUUID) {
			markDirty();
		}
		public void taskUnclaimed(UUID taskUUID) {
			markDirty();
		}
		public void taskPropertiesUpdated(UUID taskUUID) {
			markDirty();
		}
		public void activityPropertiesUpdated(UUID activityUUID) {
			markDirty();
		}
	}
	private ActivityListener activityHandler = new ActivityHandler();
	
	
	CachedActivityInfo(String pApplicationName, IAdvancedActivityService pActivityService) {
		mApplicationName = pApplicationName;
		mActivityService = pActivityService;
		
		mActivityService.addActionListener(activityHandler);
	}
	
	protected void markDirty() {
		// Null means not loaded, so the next getMoreRecentlyClaimedByMeTask call rebuilds the
		// list.
		mMoreRecentlyClaimed = null;
	}
	
	public List<IActivityTask> getMoreRecentlyClaimedByMeTask() {
		if ( mMoreRecentlyClaimed == null ) {
			// Sorts by taskClaimDate descending, so the newest claims come first within the
			// MAX_RECENT page.
			mMoreRecentlyClaimed = mActivityService.listTasks(mApplicationName, new DAOQuery(
				mActivityService.claimedByMeTaskFilter(), 
				new OrderBy(new OrderByProp[] { OrderByProp.desc("taskClaimDate") }), 
				new PageCriteria(0,MAX_RECENT)
			));

		}
		// Hands out the cached list itself, so callers share one list until an event clears the
		// field.
		return mMoreRecentlyClaimed;
	}
	
	void dispose() {
		mActivityService.removeActionListener(activityHandler);
	}
	
}
