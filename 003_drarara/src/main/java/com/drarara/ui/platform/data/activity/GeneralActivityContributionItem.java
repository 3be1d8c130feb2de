/*
 * Adds a claim or a complete button to an activity editor's toolbar, depending on the state of the
 * task the editor shows. On each fill it reads the current activity task and human task from the
 * editor input and checks authorization through the logical model security provider. It then
 * creates at most one push item. Claiming calls the activity service and refreshes the editor.
 * Completing opens a wizard that receives the data access context, both tasks and the editor.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class GeneralActivityContributionItem extends ContributionItem {
  private IDataAccessContext mDataAccessContext;
  private ActivityTaskEditor   mActivityEditor;
  private IActivityService mAdvancedActivityService;

  public GeneralActivityContributionItem(ActivityTaskEditor pActivityEditor ,
                                         IDataAccessContext pDataAccessContext) {
    mDataAccessContext = pDataAccessContext;
    // The activity service is taken from the context once, at construction, and the claim handler
    // later uses that same service.
    mAdvancedActivityService =pDataAccessContext.getActivityService();
    mActivityEditor = pActivityEditor;
  }

  @Override
  public void fill(ToolBar pParent, int pIndex) {
    IActivityTask currentTask = mActivityEditor.getEditorInput().getCurrentTask();
    IHumanTask humanTask = mActivityEditor.getEditorInput().getCurrentHumanTask();
    // Without a human task there is nothing to check authorization against, so no item is added.
    if(humanTask==null){
      return;
    }
    ILogicalModelSecurityProvider secuProvider = mDataAccessContext.getLogicalModelSecurityProvider();
    // If the user is not authorized for the task, no item is added, whatever the claim state.
    if (secuProvider.isTaskActionAuthorized(humanTask)) {
      if (!currentTask.isTaskClaimed()) {
        ToolItem claimItem = new ToolItem(pParent, SWT.PUSH);
        claimItem.setText(Messages.getString("ActivityActionContributionItem_ClaimTask", RWT.getLocale())); //$NON-NLS-1$
        claimItem.addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent pE) {
            try {
              mAdvancedActivityService.claimTask(currentTask.getTaskUUID());
              mActivityEditor.refresh();
            } catch (RuntimeException e) {
              EditorUtility.handleUnexpectedException(pParent.getShell(), e);
            }
          }
        });
        claimItem.setData(RWT.CUSTOM_VARIANT, "dupsEditorToolBar"); //$NON-NLS-1$
      } else if (currentTask.getTaskPerformer().equals(secuProvider.getUsername()) || (!currentTask.getTaskPerformer().equals(secuProvider.getUsername()) && secuProvider.isWorkflowAdmin(humanTask.getWorkflow()))) {
        ToolItem completeTaskItem = new ToolItem(pParent, SWT.PUSH);
        completeTaskItem.setText(Messages.getString("ActivityActionContributionItem_CompleteTask", RWT.getLocale())); //$NON-NLS-1$
        completeTaskItem.addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent pE) {
            new WizardDialog(pParent.getShell(), new CompleteActivityTaskWizard(mDataAccessContext, currentTask, humanTask,mActivityEditor)).open();
          }
        });
        completeTaskItem.setData(RWT.CUSTOM_VARIANT, "dupsEditorToolBar"); //$NON-NLS-1$
      }
    }
  }

  @Override
  public boolean isDynamic() {
    return true;
  }
}
