/*
 * Shows, as an editor, a paged list of the activities for the one Category carried by its
 * ActivityListEditorInput. The inner paging model switches on that category to pick the matching
 * count and fetch calls on the activity explorer, passing the application name, data edition ID
 * and either the user's role names or username. createPartControl builds the list and then
 * registers a listener with the activity service, and every activity or task event resets the
 * list's paging. dispose unregisters that listener before disposing the list, so no event reaches
 * a disposed list.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.mdm.dataui.paging.AbstractDataPagingModel;
import com.drarara.mdm.dataui.rcp.DataUIEditor;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.platform.runtime.activity.ActivityListener;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

/**
 * Editor displaying a list of activities.
 * 
 */
public class ActivityListEditor extends DataUIEditor {
	public static final String ID = "com.drarara.editors.activityListEditor2"; //$NON-NLS-1$

	private DataPagingActivityList dataPagingActivityList;

	/**
	 * Each category's count and fetch pass the same filter arguments, so the total used for paging
	 * agrees with the rows that are fetched.
	 */
	private class ActivityListDataPagingModel extends AbstractDataPagingModel<IActivity> {
		@Override
		protected long doCountData() {
			switch (getEditorInput().getCategory()) {
			case PENDING:
				return getActivityExplorer().getPendingActivitiesCount(getApplication().getApplicationName(), getApplication().getDataEditionID(),
						getSecurityContext().getRoleNames());
			case IN_PROGRESS:
				return getActivityExplorer().getInProgressActivitiesCount(getApplication().getApplicationName(), getApplication().getDataEditionID(),
						getSecurityContext().getUsername());
			case USER_RELATED:
				return getActivityExplorer().getUserRelatedActivitiesCount(getApplication().getApplicationName(), getApplication().getDataEditionID(),
						getSecurityContext().getUsername(), Integer.MAX_VALUE, Collections.emptySet());
			case ADMINISTERED:
				return getActivityExplorer().getAdministeredActivitiesCount(getApplication().getApplicationName(), getApplication().getDataEditionID(),
						getSecurityContext().getRoleNames());
			// None of the four Category constants reach this branch; it reports zero rows.
			default:
				return 0;
			}
		}

		@Override
		protected List<IActivity> doFetchData(long startIndex, int fetchSize) {
			switch (getEditorInput().getCategory()) {
			case PENDING:
				return getActivityExplorer().findPendingActivities(getApplication().getApplicationName(), getApplication().getDataEditionID(),
						getSecurityContext().getRoleNames(), startIndex, fetchSize);
			case IN_PROGRESS:
				return getActivityExplorer().findInProgressActivities(getApplication().getApplicationName(), getApplication().getDataEditionID(),
						getSecurityContext().getUsername(), startIndex, fetchSize);
			case USER_RELATED:
				return getActivityExplorer().findUserRelatedActivities(getApplication().getApplicationName(), getApplication().getDataEditionID(),
						getSecurityContext().getUsername(), Integer.MAX_VALUE, Collections.emptySet(), startIndex, fetchSize);
			case ADMINISTERED:
				return getActivityExplorer().findAdministeredActivities(getApplication().getApplicationName(), getApplication().getDataEditionID(),
						getSecurityContext().getRoleNames(), startIndex, fetchSize);
			// Matches the zero count from doCountData, so an unhandled category shows an empty
			// page.
			default:
				return Collections.emptyList();
			}
		}
	}

	/**
	 * Every callback, whatever its UUID or completion result, only resets paging on the whole
	 * list; no single row is updated.
	 */
	private class ActivityHandler implements ActivityListener {

		public void activityStarted(UUID activityUUID) {
			updateActivityList();
		}

		public void taskCompleted(UUID taskUUID, IActivityService.ITaskCompletionResult completionResult) {
			updateActivityList();
		}

		public void taskClaimed(UUID taskUUID) {
			updateActivityList();
		}

		public void taskUnclaimed(UUID taskUUID) {
			updateActivityList();
		}

		public void taskPropertiesUpdated(UUID taskUUID) {
			updateActivityList();
		}

		public void activityPropertiesUpdated(UUID activityUUID) {
			updateActivityList();
		}

		/**
		 * Skips the reset while no list has been created yet.
		 */
		private void updateActivityList() {
			if (dataPagingActivityList != null) {
				dataPagingActivityList.getDataPagingModel().resetPaging();
			}
		}
	}

	private final ActivityListener activityHandler = new ActivityHandler();
	
	/**
	 * The input must be set before the title image and part name are computed, because both read
	 * the category from getEditorInput().
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setTitleImage(getActivityListImage());
		setPartName(getActivityListTitle());
	}

	private Image getActivityListImage() {
		return getEditorInput().getCategory().getImage();
	}

	/**
	 * For category PENDING the key is "ActivityList_PageTitle_PENDING", resolved in the locale
	 * reported by RWT.
	 */
	private String getActivityListTitle() {
		String categoryName = getEditorInput().getCategory().name();
		String titleKey = new StringBuilder("ActivityList_PageTitle_").append(categoryName).toString(); //$NON-NLS-1$
		return Messages.getString(titleKey, RWT.getLocale());
	}

	/**
	 * Narrows the input type; any other kind of input makes this cast throw ClassCastException.
	 */
	@Override
	public ActivityListEditorInput getEditorInput() {
		return (ActivityListEditorInput) super.getEditorInput();
	}

	public void createPartControl(Composite parent) {
		GridLayoutFactory.fillDefaults().applyTo(parent);
		Composite partControl = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(partControl);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(partControl);
		// The same localized title is reused as the list's title, and the paging model reads the
		// category from the editor input on every count and fetch.
		dataPagingActivityList = new DataPagingActivityList(getActivityListTitle(), new ActivityListDataPagingModel());
		GridDataFactory.fillDefaults().grab(true, true).applyTo(dataPagingActivityList.createControl(partControl));

		// Registered only after dataPagingActivityList is assigned, so a reset triggered by an
		// event has a list to act on.
		getActivityService().addActionListener(activityHandler);

	}

	@Override
	public void dispose() {
		getActivityService().removeActionListener(activityHandler);
		if (dataPagingActivityList != null) {
			dataPagingActivityList.dispose();
		}
		super.dispose();
	}

}
