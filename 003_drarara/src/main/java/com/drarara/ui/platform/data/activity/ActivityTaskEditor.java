/*
 * Form editor that shows a single activity opened from an ActivityTaskEditorInput and cannot be
 * saved. During init it sets the part name and icon from the activity and subscribes an inner
 * listener to the activity service; dispose unsubscribes it. addPages creates the one detail page
 * allowed for the activity type. Listener events that concern this activity call refresh, which
 * reloads the input and then updates the title and the detail page.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.platform.runtime.activity.ActivityListener;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.commons.util.old.actions.SelectionProviderIntermediate;
import com.drarara.ui.platform.data.activity.dups.DupsTaskFormPage;

import java.util.UUID;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ActivityTaskEditor extends FormEditor implements IRefreshable, IPreferredPerspectivePart {

	public static final String ID = "com.drarara.editors.activityTaskEditor"; //$NON-NLS-1$

	private DupsTaskFormPage mTaskDetailPage;
	/**
	 * Installed as the site's selection provider in addPages, before any page is added.
	 */
	private SelectionProviderIntermediate mSelectionProvider = new SelectionProviderIntermediate() ;

	private DataUiApplicationServicesSupport dataServices = new DataUiApplicationServicesSupport(ApplicationServicesLocator.services()) ;
	private ActivityListener activityChangeHandler = new ActivityChangeHandler() ;
	public ActivityTaskEditor() {
		super();
	}

	@Override
	public void doSave(IProgressMonitor pMonitor) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void doSaveAs() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	protected FormToolkit createToolkit(Display pDisplay) {
		return new FormToolkit(DrararaFormColors.createFormColors(pDisplay));
	}
	
  @Override
  protected void createPages() {
    super.createPages();
    if (getPageCount() == 1 && getContainer() instanceof CTabFolder) {// On cache la liste des pages s'il n'y en a qu'une.
      ((CTabFolder) getContainer()).setTabHeight(0);
    }
  }

	@Override
	protected void addPages() {
		// Set before the switch, so the site has its selection provider even when the activity
		// type is rejected below.
		getSite().setSelectionProvider(mSelectionProvider);

		try {
			mTaskDetailPage = null ;
			// Only DUPS_MGMT has a page; any other type throws, so opening the editor for such an
			// activity fails while pages are being added.
			switch(getEditorInput().getActivity().getActivityType()) {
			case DUPS_MGMT:
				mTaskDetailPage = new DupsTaskFormPage(this); 
				try {
					// On a permission error, the error is reported through EditorUtility and the
					// editor carries on without this page having been added.
					addPage(mTaskDetailPage, getEditorInput());
				} catch (DataAccessPermissionDeniedException e) {
					EditorUtility.handleException(2, getSite().getShell(), getTitle(), e);
				}
				break ;
			default:
				throw new RuntimeException(getEditorInput().getActivity().getActivityType() + " Not Supported") ; //$NON-NLS-1$
			}
		} catch (PartInitException e) {
			// On ne devrait jamais rentré dedans.
			throw new IllegalStateException(e);
		}
	}

	public AbstractActivityFormPage getTaskDetailPage() {
		return mTaskDetailPage;
	}

	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.data.databenchPerspective"; //$NON-NLS-1$
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {		
		super.init(site, input);
		initPartTitle();
		// Registered only after super.init, so the input that the listener compares against is
		// already set; dispose removes it again.
		dataServices.getActivityService().addActionListener(activityChangeHandler);
	}

	protected void initPartTitle() {
	  IActivity activity = getEditorInput().getActivity() ;
		// The part name is the activity label followed by its load ID in brackets, for example
		// "Load [42]".
		setPartName(activity.getActivityLabel() + " [" + activity.getLoadID() +"]"); //$NON-NLS-1$ //$NON-NLS-2$
		setTitleImage( ActivityLabelUtils.getActivityTypeImage(activity.getActivityType()) );
	}

	@Override
	public ActivityTaskEditorInput getEditorInput() {
		return (ActivityTaskEditorInput) super.getEditorInput();
	}

	@Override
	public void refresh() {
		// The reload comes first so that the title and the page read the updated activity.
		getEditorInput().reload();
		initPartTitle();
		mTaskDetailPage.notifyActivityChanged();
		mTaskDetailPage.refreshViewerData();
	}
	
	@Override
	public void dispose() {
		// Unsubscribing before super.dispose stops service events from refreshing a disposed
		// editor.
		dataServices.getActivityService().removeActionListener(activityChangeHandler);
		super.dispose();
	}
	

	/**
	 * Receives activity service events. Each task event resolves the task's activity and refreshes
	 * this editor only when it matches, and activityStarted is ignored.
	 */
	private class ActivityChangeHandler implements ActivityListener {

		public void activityStarted(UUID activityUUID) {
		}

		public void taskCompleted(UUID taskUUID,
				IActivityService.ITaskCompletionResult completionResult) {
			if(isTaskForCurrentActivity(taskUUID)) ActivityTaskEditor.this.refresh();;
		}

		
		private boolean isTaskForCurrentActivity(UUID taskUUID) {
			// Fetches the task from the service on every event to learn which activity it belongs
			// to.
			return getEditorInput().getActivityUUID().equals(dataServices.getActivityService().getTask(taskUUID).getActivityUUID());
		}

		public void taskClaimed(UUID taskUUID) {
			if(isTaskForCurrentActivity(taskUUID)) ActivityTaskEditor.this.refresh();;
		}

		public void taskUnclaimed(UUID taskUUID) {
			if(isTaskForCurrentActivity(taskUUID)) ActivityTaskEditor.this.refresh();;
		}

		public void taskPropertiesUpdated(UUID taskUUID) {
			if(isTaskForCurrentActivity(taskUUID)) ActivityTaskEditor.this.refresh();;
		}

		public void activityPropertiesUpdated(UUID activityUUID) {
			// Compares the event UUID directly, without a service lookup.
			if(getEditorInput().getActivityUUID().equals(activityUUID)) ActivityTaskEditor.this.refresh();
		}

	}

}
