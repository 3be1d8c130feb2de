/*
 * Lets the user start a human workflow. Subclasses supply candidate workflows through
 * getWorkflows, the security provider narrows them to the ones the user may start, and a single
 * StartWorkflowPage shows them. On finish, the page's choices go to the activity service's
 * startActivity along with the UI locale. If the user chose to claim the new task, an editor opens
 * for the started activity. Any exception is reported through EditorUtility, and false is returned
 * so the wizard stays open.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.DatabenchUtil;

import java.util.List;
import java.util.UUID;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public abstract class AbstractStartWorkflowWizard
  extends Wizard
{
  protected IDataAccessContext mDataAccessContext;
  private StartWorkflowPage    mStartWorkflowPage;
  private DataUIContext        mDataUIContext;


  public AbstractStartWorkflowWizard(IDataAccessContext pDataAccessContext, String pWindowsTitle,
      String pPageTitle, String pPageDescription, ImageDescriptor pTitleImage,
      DataUIContext pDataUIContext, IHumanWorkflow pSelected)
  {
    super();
    mDataAccessContext = pDataAccessContext;
    setWindowTitle(pWindowsTitle);
    // getWorkflows is abstract and is called here from the superclass constructor, so a subclass
    // implementation runs before that subclass's own field initializers and constructor body have
    // run.
    List<? extends IHumanWorkflow> startableWorkflows = mDataAccessContext
        .getLogicalModelSecurityProvider().getStartableWorkflows(getWorkflows());
    // The page is built once here and reused; addPages only registers it and init only updates it.
    mStartWorkflowPage = new StartWorkflowPage(mDataAccessContext, startableWorkflows, pPageTitle,
        pPageDescription, pTitleImage, pSelected);
    mDataUIContext = pDataUIContext;
  }


  /**
   * Initializes the wizard
   */
  protected void init(String pWindowsTitle, String pPageTitle, String pPageDescription,
      ImageDescriptor pTitleImage)
  {
    setWindowTitle(pWindowsTitle);
    mStartWorkflowPage.setTitle(pPageTitle);
    mStartWorkflowPage.setImageDescriptor(pTitleImage);
    mStartWorkflowPage.setDescription(pPageDescription);
    // Calls getWorkflows again and replaces the page's list, so a subclass whose getWorkflows
    // depends on its own fields can refresh the list once those fields are set.
    List<? extends IHumanWorkflow> startableWorkflows = mDataAccessContext
        .getLogicalModelSecurityProvider().getStartableWorkflows(getWorkflows());
    mStartWorkflowPage.setWorkFlows(startableWorkflows);
  }


  @Override
  public void addPages()
  {
    super.addPages();
    addPage(mStartWorkflowPage);
  }


  /**
   * @return the workflows offered by this wizard, before filtering on the startable ones
   */
  protected abstract List<? extends IHumanWorkflow> getWorkflows();


  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.jface.wizard.Wizard#performFinish()
   */
  @Override
  public boolean performFinish()
  {
    try
    {
      IActivityService activityService = mDataAccessContext.getActivityService();
      // The claim flag is passed to the service and read again below to decide whether an editor
      // is opened.
      IActivityTask startedTask = activityService.startActivity(mStartWorkflowPage.getHumanTask(),
          mStartWorkflowPage.getActivityLabel(), mStartWorkflowPage.getStartComments(),
          mStartWorkflowPage.getPriority(), mStartWorkflowPage.isClaimTask(),
          mStartWorkflowPage.getNotifyAssignee(), RWT.getLocale());

      /*
       * Opens the editor of the started activity if the task was claimed
       */
      if (mStartWorkflowPage.isClaimTask())
      {
        final UUID activityUUID = startedTask.getActivityUUID();
        // Only DATA_ENTRY opens the data entry editor; every other activity type falls through to
        // the duplicates management editor.
        if (startedTask.getActivityType() == ActivityType.DATA_ENTRY)
        {
          DatabenchUtil.openDataEntryEditor(activityUUID);
        }
        else
        {
          DatabenchUtil.openDupsManagementEditor(activityUUID);
        }
      }

      return true;
    }
    catch (Exception e)
    {
      // Catches checked and runtime exceptions alike; returning false keeps the dialog open with
      // the user's input intact.
      EditorUtility.handleException(getShell(), null, e);
      return false;
    }
  }
}
