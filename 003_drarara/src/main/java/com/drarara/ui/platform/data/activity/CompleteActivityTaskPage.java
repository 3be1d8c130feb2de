/*
 * Lets the user choose how to end the current activity task: follow one of the human task's
 * outgoing transitions, or unclaim the task. The page also collects completion comments, whether
 * to claim the next task, and optionally whether to notify its assignee. Widgets are bound through
 * a DataBindingContext to WritableValue fields, which the owning wizard reads through the getters
 * after finish. A change listener on the selected action enables, disables and resets the other
 * controls to match that action. createControl picks a default action last, so the listener also
 * configures the initial state.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IWorkflowNode;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page allowing complete a task
 * 
 */
public class CompleteActivityTaskPage
  extends WizardPage
{
  /**
   * Sentinel compared by identity and stored in the same list as the transitions, so any list
   * element is either this object or an IWorkflowTransition.
   */
  public static final Object     UNCLAIM_TASK_ACTION  = new Object();
  private IRuntimeLabelProvider  mModelLabelProvider;
  private DataBindingContext     mDataBindingContext;
  /**
   * Stays null until a default is chosen in createControl, and remains null when the action list
   * is empty.
   */
  private IObservableValue       mSelectedAction      = new WritableValue(null, Object.class);
  /**
   * Both flags start as Boolean false, so isClaimTask and isNotifyAssignee can unbox them even
   * before the controls exist.
   */
  private IObservableValue       mClaimTask           = new WritableValue(Boolean.valueOf(false),
      Boolean.class);
  private IObservableValue       mNotifyAssignee      = new WritableValue(Boolean.valueOf(false),
      Boolean.class);
  private IObservableValue       mCompletionComments  = new WritableValue("", String.class);                       //$NON-NLS-1$
  private ILogicalModelSecurityProvider mLogicalModelSecurityProvider;
  private IHumanTask             mHumanTask;
  /**
   * Built once in the constructor with transitions first and the unclaim action last;
   * findDefaultAction scans it in this order, not in the combo's sorted display order.
   */
  private ArrayList<Object>      mNextActionsList;
  private IDataAccessContext     mDataAccessContext;
  /**
   * Null unless the activity service supports notification; every use in the listener checks for
   * null first.
   */
  private Button           mNotifyAssigneeButton;
  private IActivityTask          mCurrentTask;


  public CompleteActivityTaskPage(IDataAccessContext pDataAccessContext, IActivityTask pCurrentTask,
      IHumanTask pHumanTask)
  {
    super(CompleteActivityTaskPage.class.getSimpleName());
    setTitle(Messages.getString("CompleteActivityTaskPage_Title", RWT.getLocale())); //$NON-NLS-1$
    setDescription(Messages.getString("CompleteActivityTaskPage_Description", RWT.getLocale())); //$NON-NLS-1$
    setImageDescriptor(
        ActivityLabelUtils.getActivityTypeLargeImageDescriptor(pCurrentTask.getActivityType()));
    mModelLabelProvider = pDataAccessContext.getLogicalModel().getLabelProvider();
    mLogicalModelSecurityProvider = pDataAccessContext.getLogicalModelSecurityProvider();
    mDataAccessContext = pDataAccessContext;
    mCurrentTask = pCurrentTask;
    mHumanTask = pHumanTask;
    mNextActionsList = new ArrayList<Object>();
    // The two checks are independent, so the list can hold transitions only, the unclaim action
    // only, both, or nothing.
    if (pCurrentTask.isCompletable(mLogicalModelSecurityProvider))
    {
      List<IWorkflowTransition> transitions = mHumanTask.getOutgoingTransitions();
      mNextActionsList.addAll(transitions);
    }
    if (pCurrentTask.isClaimable(mLogicalModelSecurityProvider))
    {
      mNextActionsList.add(UNCLAIM_TASK_ACTION);
    }
  }


  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createControl(Composite pParent)
  {
    // Created here rather than in the constructor and disposed in dispose, so the bindings live
    // only as long as the controls.
    mDataBindingContext = new DataBindingContext();

    Composite pageContent = new Composite(pParent, SWT.NONE);
    pageContent.setLayoutData(new GridData(GridData.FILL_BOTH));
    setControl(pageContent);
    pageContent.setLayout(new GridLayout(2, false));

    createLabel(pageContent,
        Messages.getString("CompleteActivityTaskPage.ActionToPerform", RWT.getLocale())); //$NON-NLS-1$
    ComboViewer completeActionCombo = new ComboViewer(pageContent, SWT.READ_ONLY);
    completeActionCombo.getCombo().setLayoutData(compGridData());
    completeActionCombo.setLabelProvider(new LabelProvider()
    {
      @Override
      public String getText(Object pElement)
      {
        // Identity check for the sentinel; every other element is a transition labelled by the
        // logical model's label provider.
        if (pElement == UNCLAIM_TASK_ACTION)
        {
          return Messages.getString("CompleteActivityTaskPage.UnclaimTask", RWT.getLocale()); //$NON-NLS-1$
        }
        return mModelLabelProvider.getLabel(pElement, RWT.getLocale());
      }
    });
    completeActionCombo.setContentProvider(ArrayContentProvider.getInstance());
    completeActionCombo.setInput(mNextActionsList);
    // ViewerSorter orders items by their label text, so the displayed order can differ from
    // mNextActionsList.
    completeActionCombo.setSorter(new ViewerSorter());
    // Two-way binding: setting mSelectedAction later, as the default selection does, also selects
    // the matching combo item.
    mDataBindingContext.bindValue(ViewersObservables.observeSingleSelection(completeActionCombo),
        mSelectedAction);

    createLabel(pageContent,
        Messages.getString("CompleteActivityTaskPage.CompletionComments", RWT.getLocale())); //$NON-NLS-1$
    final Text completionComment = new Text(pageContent, SWT.MULTI | SWT.WRAP | SWT.BORDER);
    GridData commentGridData = new GridData(GridData.FILL_BOTH);
    commentGridData.heightHint = 40;
    completionComment.setLayoutData(commentGridData);
    mDataBindingContext.bindValue(SWTObservables.observeText(completionComment, SWT.Modify),
        mCompletionComments);
    createLabel(pageContent, Messages.getString("StartWorkflowPage_AssignedToRole", RWT.getLocale())); //$NON-NLS-1$
    // Display only; it is disabled, never bound, and filled in solely by the selection listener
    // below.
    final Text assignedToRole = new Text(pageContent, SWT.BORDER);
    assignedToRole.setEnabled(false);
    assignedToRole.setLayoutData(compGridData());

    createLabel(pageContent, Messages.getString("StartWorkflowPage_ClaimTaskImmediatly", RWT.getLocale())); //$NON-NLS-1$
    final Button claimTask = new Button(pageContent, SWT.CHECK);
    claimTask.setLayoutData(compGridData());
    mDataBindingContext.bindValue(SWTObservables.observeSelection(claimTask), mClaimTask);

    // Notified assignee?
    if (mDataAccessContext.getActivityService().isNotificationSupported())
    {
      createLabel(pageContent, Messages.getString("StartWorkflowPage_NotifyAssignee", RWT.getLocale())); //$NON-NLS-1$
      mNotifyAssigneeButton = new Button(pageContent, SWT.CHECK);
      mNotifyAssigneeButton.setLayoutData(compGridData());
      mDataBindingContext.bindValue(SWTObservables.observeSelection(mNotifyAssigneeButton), mNotifyAssignee);
      // Checking claim clears notify; unchecking claim leaves notify as it was.
      claimTask.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent pE)
        {
          if (claimTask.getSelection())
          {
            mNotifyAssignee.setValue(Boolean.FALSE);
          }
        }
      });
    }

    // Registered before the default action is set below, so setting that default runs this
    // listener and configures the initial control state.
    mSelectedAction.addValueChangeListener(new IValueChangeListener()
    {
      public void handleValueChange(ValueChangeEvent pEvent)
      {
        Object selectedTransition = mSelectedAction.getValue();
        // Editability is restored first because only the unclaim branch turns it off; without
        // this, comments would stay locked after switching away from unclaim.
        completionComment.setEditable(true);
        if (selectedTransition == UNCLAIM_TASK_ACTION)
        {
          // Unclaiming cannot also claim a next task, and it takes no comment, so the comment text
          // is cleared as well.
          claimTask.setEnabled(false);
          mClaimTask.setValue(false);
          completionComment.setEditable(false);
          completionComment.setText(""); //$NON-NLS-1$
          // Shows the current task's role. Notify mirrors whether that role was already notified,
          // although the wizard's unclaim call reads that flag from the task directly.
          assignedToRole.setText(mCurrentTask.getTaskAssigneeRole());
          if (mNotifyAssigneeButton != null)
          {
            mNotifyAssigneeButton.setEnabled(false);
            mNotifyAssignee.setValue(mCurrentTask.isTaskRoleNotified());
          }
        }
        else
        {
          // Any non-sentinel element is a transition, because the constructor adds only
          // transitions and the sentinel.
          IWorkflowTransition transition = (IWorkflowTransition) selectedTransition;
          IWorkflowNode toNode = transition.getToNode();
          if (toNode instanceof IHumanTask)
          {
            IHumanTask task = (IHumanTask) toNode;
            assignedToRole.setText(task.getAssignedToRoleName());
            // Claim is offered only when the current user is authorized on the target task;
            // otherwise it is disabled and forced to false so a stale true is not submitted.
            if (canClaimTask(task))
            {
              claimTask.setEnabled(true);
            }
            else
            {
              claimTask.setEnabled(false);
              mClaimTask.setValue(false);
            }
            if (mNotifyAssigneeButton != null)
            {
              // Notify is re-enabled for a human-task target but its value is not reset, so an
              // earlier choice carries over.
              mNotifyAssigneeButton.setEnabled(true);
            }
          }
          else
          {
            // The target is not a human task, so there is no role to show and no next task to
            // claim or notify; both flags are forced to false.
            assignedToRole.setText(""); //$NON-NLS-1$
            claimTask.setEnabled(false);
            mClaimTask.setValue(false);
            if (mNotifyAssigneeButton != null)
            {
              mNotifyAssigneeButton.setEnabled(false);
              mNotifyAssignee.setValue(false);
            }
          }
        }
      }
    });

    // With an empty list nothing is selected, and getSelectedAction returns null.
    if (!mNextActionsList.isEmpty())
    {
      mSelectedAction.setValue(findDefaultAction(mNextActionsList));
    }
  }


  /**
   * Returns the first non-cancel transition, else a cancel transition, else the first action
   */
  private Object findDefaultAction(ArrayList<Object> pNextActionsList)
  {
    // Scans in list order. It returns the first non-cancel transition at once, otherwise the last
    // cancel transition seen, otherwise the first element. Example: [cancel A, T, unclaim] gives
    // T; [cancel A, cancel B, unclaim] gives cancel B; [unclaim] gives unclaim.
    Object cancelAction = null;
    for (Object object : pNextActionsList)
    {
      if(object instanceof IWorkflowTransition)
      {
        if(!((IWorkflowTransition)object).isCancel())
        {
          return object;
        }
        else
        {
          cancelAction = object;
        }
      }
    }
    if(cancelAction!=null)
    {
      return cancelAction;
    }
    // Precondition: the list is non-empty, which the caller checks; get(0) on an empty list would
    // throw.
    return pNextActionsList.get(0);
  }


  /**
   * @param pTask
   * @return true if the current user is authorized to act on the given task
   */
  protected boolean canClaimTask(IHumanTask pTask)
  {
    return mLogicalModelSecurityProvider.isTaskActionAuthorized(pTask);
  }


  private GridData compGridData()
  {
    // A new GridData is made per call because SWT layout data must not be shared between controls.
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    return gridData;
  }


  /**
   * @param pPageContent
   * @param pText
   */
  private void createLabel(Composite pPageContent, String pText)
  {
    Label label = new Label(pPageContent, SWT.NONE);
    label.setText(pText);
    label.setLayoutData(new GridData());
  }


  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.jface.dialogs.DialogPage#dispose()
   */
  @Override
  public void dispose()
  {
    // The context is null if createControl never ran, for example when the page was never shown.
    super.dispose();
    if (mDataBindingContext != null)
    {
      mDataBindingContext.dispose();
    }
  }


  /**
   * @return the selectedAction
   */
  public Object getSelectedAction()
  {
    return mSelectedAction.getValue();
  }


  /**
   * @return the completionComments
   */
  public String getCompletionComments()
  {
    return (String) mCompletionComments.getValue();
  }


  /**
   * returns true is the task is to be claimed after completion
   */
  public boolean isClaimTask()
  {
    return ((Boolean) mClaimTask.getValue()).booleanValue();
  }


  /**
   * @return true if the assignee of the next task is to be notified
   */
  public boolean isNotifyAssignee()
  {
    // Stays false when notification is unsupported, because every write to it is guarded by the
    // button's existence or by the claim listener, which exists only in that case.
    return ((Boolean) mNotifyAssignee.getValue()).booleanValue();
  }

}
