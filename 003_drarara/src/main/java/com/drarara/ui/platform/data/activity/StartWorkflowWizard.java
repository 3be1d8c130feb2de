/*
 * Shows StartWorkflowPage for one human workflow and, on finish, starts the activity through the
 * activity service with the values read from that page. The constructor first requires the
 * workflow to be startable under the current logical model authorizations, then derives the window
 * title, page title, description and title image from the workflow before creating the single page
 * that addPages adds. After a successful start, if the user chose to claim the task, an editor
 * opens on the new activity. Services, model, messages and locale all come from one
 * DataUiApplicationServicesSupport built from the application services locator.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.UUID;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard used to start an activity.
 * <ul>
 * <li>Edit the label
 * <li>Edit the start comments
 * <li>Pick the start task
 * <li>Choose if the created activity must be cliamed at startup
 * </ul>
 * 
 */
public class StartWorkflowWizard extends Wizard {
	/** Application services */
	private final DataUiApplicationServicesSupport dataUiApplicationServices = new DataUiApplicationServicesSupport(
			ApplicationServicesLocator.services());

	/** wizard page */
	private StartWorkflowPage mStartWorkflowPage;

	/**
	 * Constructor.
	 * 
	 * @param workflowtoStart
	 *            human workflow
	 */
	public StartWorkflowWizard(final IHumanWorkflow workflowtoStart) {
		// Precondition: the current user's logical model authorizations must allow starting this
		// workflow.
		Assert.assertArgumentCondition(workflowtoStart.isStartable(dataUiApplicationServices.getDataSecurityContextProvider()
				.getSecurityContext()
				.getLogicalModelSecurityProvider()
				.getLogicalModelAuthorizations()),"workflow not startable");
		
		final String workflowLabel = this.getLogicalModel().getLabelProvider()
				.getLabel(workflowtoStart, this.getLocaleContext().getLocale());
		// The window title message takes the localized workflow label as its parameter.
		final String windowTitle = this.getMessage("StartWorkflowWizard_WindowTitle", //$NON-NLS-1$
				workflowLabel);
		final String pageTitle = workflowLabel;
		final String pageDescription = this.getLogicalModel().getLabelProvider()
				.getDescription(workflowtoStart, this.getLocaleContext().getLocale());
		setWindowTitle(windowTitle);
		ImageDescriptor titleImage;
		// The title image follows the workflow kind: data entry, duplicates, or the generic
		// workflow icon for any other kind.
		if (workflowtoStart instanceof IDataEntryWorkflow) {
			titleImage = DataIcons.WORKFLOW_DE.getLargeImageDescriptor();
		} else if (workflowtoStart instanceof IDupsWorkflow) {
			titleImage = DataIcons.WORKFLOW_DUPS.getLargeImageDescriptor();
		} else {
			titleImage = DataIcons.WORKFLOW.getLargeImageDescriptor();
		}
		mStartWorkflowPage = new StartWorkflowPage(dataUiApplicationServices.getDataAccessContext(), pageTitle, pageDescription,
				titleImage,workflowtoStart);
		
		
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		super.addPages();
		addPage(mStartWorkflowPage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		IActivityTask startedTask;
		try {
			final IActivityService activityservice = dataUiApplicationServices
					.getActivityService();
			// If starting fails, the error is shown and false is returned, so the wizard stays
			// open and the user can retry or cancel.
			startedTask = activityservice.startActivity(
					mStartWorkflowPage.getHumanTask(),
					mStartWorkflowPage.getActivityLabel(),
					mStartWorkflowPage.getStartComments(),
					mStartWorkflowPage.getPriority(),
					mStartWorkflowPage.isClaimTask(),
					mStartWorkflowPage.getNotifyAssignee(),
					RWT.getLocale());

		} catch (final RuntimeException e) {
			EditorUtility.handleException(getShell(), null, e);
			return false;
		}
		try {
			// An editor opens only for a claimed start: data entry activities get the data entry
			// editor, and every other activity type gets the duplicates management editor.
			if (mStartWorkflowPage.isClaimTask()) {
				final UUID activityUUID = startedTask.getActivityUUID();
				// Open a new claimed activity

				if (startedTask.getActivityType() == ActivityType.DATA_ENTRY) {
					DatabenchUtil.openDataEntryEditor(activityUUID);
				} else {
					DatabenchUtil.openDupsManagementEditor(activityUUID);
				}
			}
		} catch (final RuntimeException e) {
			EditorUtility.handleException(getShell(), null, e);
			// The activity already exists at this point, so a failure to open its editor is
			// reported but still returns true; false would keep the wizard open over an activity
			// that was already started.
			return true;
		}
		return true;
	}
	
	public IModel getLogicalModel() {
		return dataUiApplicationServices.getLogicalModel();
	}

	public String getMessage(String key){
		return dataUiApplicationServices.getMessage(key);
	}
	
	public String getMessage(String key, Object... params){

		return dataUiApplicationServices.getMessage(key,params);
	}
	
	public LocaleContext getLocaleContext() {
		return dataUiApplicationServices.getLocaleContext();
	}
}
