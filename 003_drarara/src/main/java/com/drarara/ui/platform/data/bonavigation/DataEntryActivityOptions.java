/*
 * Builds the menu actions a user can choose from to check out selected records or create a new
 * one, split into actions that start a new workflow activity and actions that work in a task the
 * user has already claimed. Each static factory asks DataEntryUtil for candidate targets and wraps
 * each one in an action subclass chosen by the target's type. It then files the action into one of
 * two lists, whose sort flags are set on every add and cleared when a getter sorts. Running an
 * action goes through SafeRunner into doRun, which opens the activity editor, checks out or
 * creates rows, and sometimes opens a DataEntryDialog.
 */
package com.drarara.ui.platform.data.bonavigation;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.activity.dataentry.CheckoutResult;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataEntryUtil;
import com.drarara.platform.runtime.activity.dataentry.DataEntryUtil.DataEntryInClaimedTask;
import com.drarara.platform.runtime.activity.dataentry.DataEntryUtil.DataEntryInNewWorkflow;
import com.drarara.platform.runtime.activity.dataentry.DataEntryUtil.DataEntryTarget;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.SimpleCheckoutCallback;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.ActivityTaskEditor;
import com.drarara.ui.platform.data.activity.dataentry.DataEntryTaskFormPage;
import com.drarara.ui.platform.data.activity.dataentry.dedialog.DataEntryDialog;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.views.activity.ActivityEditorsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;

/**
 * {@link IAction}s for creating records or checking out records, split between options that start
 * a new activity and options that use an already claimed task.
 */
public class DataEntryActivityOptions {

  /**
   * Checkout action for a claimed task that also opens a DataEntryDialog on the checked-out rows,
   * so the user can edit them straight away.
   */
  private static class CheckoutAndEditInExistingActivityAction
          extends CheckoutInExistingActivityAction
  {
    public CheckoutAndEditInExistingActivityAction(
            DataUIContext pDataUIContext,
            List<IEntityDataRow> pSelectedRows,
            DataEntryUtil.DataEntryInClaimedTask pDETarget)
    {
      super(pDataUIContext, pSelectedRows, pDETarget);
    }

    @Override
    protected void doRun()
    {

      // Same three steps as the parent doRun: open the editor on the claimed task's activity,
      // check out, and push the change set to the editor's form page. The editor is kept here
      // because the dialog below needs its shell and form page.
      ActivityTaskEditor editor = doOpenActivityEditor();
      CheckoutResult checkoutResult = doCheckoutInExistingActivity();
      doNotifyDataEntryEditor(checkoutResult.getChangeSet(), editor);

      List<IEntityDataRow> checkedOutRows = new ArrayList<IEntityDataRow>();
      for (IEntityDataRow srcRow : getSelectedRows()) {
        // As in getCheckedOutEntityDataRows, rows without a checked-out counterpart are skipped,
        // so the list holds only rows that were actually checked out.
        IEntityDataRow checkedOutRow = checkoutResult.getCheckedOutRow(srcRow);
        if (checkedOutRow != null) {
          checkedOutRows.add(checkedOutRow);
        }
      }

      // The cast assumes the editor opened for a data-entry task shows a DataEntryTaskFormPage as
      // its task detail page; any other page type throws ClassCastException, which SafeRunner then
      // handles.
      DataEntryTaskFormPage dataEntryTaskFormPage =
              (DataEntryTaskFormPage)editor.getTaskDetailPage();

      // The dialog shares the form page's data-entry access context and row update listener, so
      // edits made in the dialog reach the editor page that already shows the checkout.
      DataEntryDialog dataEntryDlg = new DataEntryDialog(editor.getSite().getShell(),
              dataEntryTaskFormPage.getDataEntryAccessContext(), getActivityTask(),
              dataEntryTaskFormPage.getDataRowUpdateListener(), getDataUIContext());

      // Modification mode on the checked-out copies, not the originally selected rows; if no row
      // was checked out the list is empty.
      dataEntryDlg.initDialogForModification(getBOView(), null, checkedOutRows);
      dataEntryDlg.open();
    }

  }

  /**
   * Checkout action that starts a new activity and then opens a DataEntryDialog on the checked-out
   * rows inside it.
   */
  private static class CheckoutAndEditInNewActivityAction
          extends CheckoutInNewActivityAction
  {

    public CheckoutAndEditInNewActivityAction(DataUIContext pDataUIContext,
            List<IEntityDataRow> pSelectedRows,
            DataEntryUtil.DataEntryInNewWorkflow pDETarget)
    {
      super(pDataUIContext, pSelectedRows, pDETarget);
    }

    @Override
    protected void doRun()
    {
      // Checkout must run first here, because the new activity and its task only exist once the
      // checkout result returns them; the editor is then opened on that task.
      CheckoutResult checkoutResult = doCheckoutInNewActivity();
      List<IEntityDataRow> checkedOutDataRows =
              getCheckedOutEntityDataRows(getSelectedRows(), checkoutResult);

      ActivityTaskEditor editor = doOpenActivityEditor(checkoutResult.getDataEntryTask());
      DataEntryTaskFormPage dataEntryTaskFormPage =
              (DataEntryTaskFormPage)editor.getTaskDetailPage();
      // Unlike the claimed-task variant, the task passed to the dialog comes from the checkout
      // result, since this action holds no task of its own.
      DataEntryDialog dataEntryDlg = new DataEntryDialog(editor.getSite().getShell(),
              dataEntryTaskFormPage.getDataEntryAccessContext(), checkoutResult.getDataEntryTask(),
              dataEntryTaskFormPage.getDataRowUpdateListener(), getDataUIContext());

      dataEntryDlg.initDialogForModification(getBOView(), null, checkedOutDataRows);
      dataEntryDlg.open();
    }
  }

  /**
   * Checks the selected rows out into a task the user has already claimed, then opens that task's
   * activity editor and refreshes it with the checkout's change set.
   */
  private static class CheckoutInExistingActivityAction extends AbstractCheckoutAction
          implements
          IDataEntryInClaimedTaskAction
  {
    /**
     * The claimed task taken from the target at construction; it supplies the labels, the load ID
     * that picks the data access context, and the task and activity UUIDs.
     */
    private IActivityTask mActivityTask;

    public CheckoutInExistingActivityAction(DataUIContext pDataUIContext,
            List<IEntityDataRow> pSelectedRows,
            DataEntryUtil.DataEntryInClaimedTask pDETarget)
    {
      super(pDataUIContext, pSelectedRows, pDETarget);
      mActivityTask = pDETarget.getActivityTask();
      initProperties();
    }

    @Override
    public DataEntryInClaimedTask getTarget()
    {
      // The cast holds because the constructor only accepts a DataEntryInClaimedTask target, and
      // it lets the claim-date sort read the task without casting.
      return (DataEntryInClaimedTask)super.getTarget();
    }

    private void initProperties()
    {

      // The menu text is built from the human task's localized label, the activity label and the
      // load ID, all formatted for the current RWT locale.
      String actionLabel = Messages.getString(
              "BONavigationTableToolbarFactory_CheckoutInClaimedTask",
              RWT.getLocale(),
              getModelLabelProvider().getLabel(mActivityTask.getHumanTask(), RWT.getLocale()),
              mActivityTask.getActivityLabel(), mActivityTask.getLoadID());

      // When the task offers another BO view on the same root entity, the view's label is appended
      // so the entries can be told apart.
      actionLabel = appendBOViewIfAmbiguous(getModelLabelProvider(),
              (IDETask)mActivityTask.getHumanTask(), actionLabel);

      setText(actionLabel);
    }

    @Override
    protected void doRun()
    {
      // The editor is opened before the checkout; the change set returned by the checkout is then
      // fired at that editor's form page so it shows the newly checked-out rows.
      ActivityTaskEditor activityTaskEditor = doOpenActivityEditor();
      CheckoutResult checkoutResult = doCheckoutInExistingActivity();
      doNotifyDataEntryEditor(checkoutResult.getChangeSet(), activityTaskEditor);
    }

    protected ActivityTaskEditor doOpenActivityEditor()
    {
      return ActivityEditorsUtil.openActivityEditor(
              PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
              getDataAccessContext(), mActivityTask.getActivityUUID(), getDataUIContext(),
              getBOView());
    }

    /**
     * Checkout goes through the data-entry task service of the load that owns the task, found by
     * the task's load ID, not through the general data access context.
     */
    protected CheckoutResult doCheckoutInExistingActivity()
    {
      IDataEntryDataAccessContext dataEntryDataAccessContext =
              getDataAccessContext()
                      .getLoadDataAccessContext(mActivityTask.getLoadID());
      IDataEntryTaskService dataEntryTaskService =
              dataEntryDataAccessContext.getDataEntryTaskService();
      // Passes the task UUID, the selected rows and the business object behind this action's BO
      // view, with a SimpleCheckoutCallback and a progress monitor localized to the UI locale; the
      // two null arguments are passed as given.
      CheckoutResult checkoutResult = dataEntryTaskService.checkout(mActivityTask.getTaskUUID(),
              getSelectedRows(), getBOView().getBusinessObject(), null, null,
              new SimpleCheckoutCallback(), new LazySemProgressMonitor(RWT.getLocale()));
      return checkoutResult;
    }

    /**
     * Fires the change set through the form page's row update listener; like the edit variants, it
     * assumes the task detail page is a DataEntryTaskFormPage.
     */
    protected void doNotifyDataEntryEditor(DataEntryChangeSet pChangeSet,
            ActivityTaskEditor pEditor)
    {

      DataEntryTaskFormPage deTaskPage = (DataEntryTaskFormPage)pEditor.getTaskDetailPage();
      deTaskPage.getDataRowUpdateListener().fireDataRowUpdateEvent(pChangeSet);
    }

    protected IActivityTask getActivityTask()
    {
      return mActivityTask;
    }

  }

  /**
   * Checks the selected rows out into a new activity started from the target's start task, then
   * opens the editor on the task that the checkout created.
   */
  private static class CheckoutInNewActivityAction extends AbstractCheckoutAction
          implements
          IDataEntryInNewWorkflowAction
  {

    /**
     * Start task of the workflow to launch; its workflow label is used both in the menu text and
     * when the activity is started.
     */
    private IDETask mStartTask;

    public CheckoutInNewActivityAction(DataUIContext pDataUIContext,
            List<IEntityDataRow> pSelectedRows,
            DataEntryUtil.DataEntryInNewWorkflow pDETarget)
    {
      super(pDataUIContext, pSelectedRows, pDETarget);
      mStartTask = pDETarget.getStartTask();
      initProperties();
    }

    private void initProperties()
    {
      // Label example: the workflow label alone, then " > start task" when the workflow has
      // several start tasks, then " > BO view" when the view is ambiguous, e.g. "W > S > V".
      String actionLabel = Messages.getString(
              "BONavigationTableToolbarFactory_CheckoutInNewActivity", RWT.getLocale(),
              getModelLabelProvider().getLabel(mStartTask.getWorkflow(), RWT.getLocale()));

      actionLabel = appendStartTaskIfAmbiguous(getModelLabelProvider(), mStartTask, actionLabel);

      actionLabel = appendBOViewIfAmbiguous(getModelLabelProvider(), mStartTask, actionLabel);

      setText(actionLabel);
    }

    @Override
    public DataEntryInNewWorkflow getTarget()
    {
      return (DataEntryInNewWorkflow)super.getTarget();
    }

    protected IDETask getHumanTask()
    {
      return mStartTask;
    }

    @Override
    protected void doRun()
    {
      // Checkout must finish before the editor can open, because the editor is located by the
      // activity UUID of the task that the checkout returns.
      doOpenActivityEditor(doCheckoutInNewActivity().getDataEntryTask());

    }

    protected CheckoutResult doCheckoutInNewActivity()
    {
      // The workflow's localized label, the same text shown in the menu entry, is passed to the
      // new activity along with the BO view and the selected rows.
      CheckoutResult checkoutResult = DataEntryUtil.checkoutInNewDataEntryActivity(
              getDataAccessContext(), mStartTask, getBOView(), getSelectedRows(),
              getModelLabelProvider().getLabel(mStartTask.getWorkflow(), RWT.getLocale()), null,
              null, new LazySemProgressMonitor(RWT.getLocale()));
      return checkoutResult;
    }

    protected ActivityTaskEditor doOpenActivityEditor(IActivityTask pActivityTask)
    {
      return ActivityEditorsUtil.openActivityEditor(
              PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
              getDataAccessContext(), pActivityTask.getActivityUUID(), getDataUIContext(),
              getBOView());
    }

  }

  /**
   * Creates a new record inside a task the user has already claimed, by opening its editor and a
   * creation dialog there.
   */
  private static class CreateNewInExistingActivityAction extends AbstractNewAction
          implements
          IDataEntryInClaimedTaskAction
  {

    private IActivityTask mActivityTask;

    public CreateNewInExistingActivityAction(DataUIContext pDataUIContext,
            DataEntryUtil.DataEntryInClaimedTask pDETarget,
            IReference pReferenceToInitialize,
            IEntityDataRow pDataRowToSetAsReferenced)
    {
      super(pDataUIContext, pReferenceToInitialize, pDataRowToSetAsReferenced, pDETarget);
      mActivityTask = pDETarget.getActivityTask();
      initProperties();
    }

    @Override
    public DataEntryInClaimedTask getTarget()
    {
      return (DataEntryInClaimedTask)super.getTarget();
    }

    @Override
    protected void doRun()
    {
      // Unlike the new-activity variant, no activity is started; the claimed task is used as it
      // is.
      createRowInActivityTask(mActivityTask);
    }

    private void initProperties()
    {
      String actionLabel;

      // Same label pattern as the claimed-task checkout, under the create message key: human task
      // label, activity label and load ID.
      actionLabel = Messages.getString("BONavigationTableToolbarFactory_CreateInClaimedTask", //$NON-NLS-1$
              RWT.getLocale(),
              getModelLabelProvider().getLabel(mActivityTask.getHumanTask(), RWT.getLocale()),
              mActivityTask.getActivityLabel(), mActivityTask.getLoadID());

      actionLabel = appendBOViewIfAmbiguous(getModelLabelProvider(),
              (IDETask)mActivityTask.getHumanTask(), actionLabel);

      setText(actionLabel);
    }

  }

  /**
   * Creates a new record by first starting a new activity from the start task, then opening its
   * editor and a creation dialog in it.
   */
  private static class CreateNewInNewActivityAction extends AbstractNewAction
          implements IDataEntryInNewWorkflowAction
  {
    private IDETask mHumanTask;

    public CreateNewInNewActivityAction(DataUIContext pDataUIContext,
            DataEntryUtil.DataEntryInNewWorkflow pDETarget,
            IReference pReferenceToInitialize,
            IEntityDataRow pDataRowToSetAsReferenced)
    {
      super(pDataUIContext, pReferenceToInitialize, pDataRowToSetAsReferenced, pDETarget);
      mHumanTask = pDETarget.getStartTask();
      initProperties();
    }

    @Override
    public DataEntryInNewWorkflow getTarget()
    {
      return (DataEntryInNewWorkflow)super.getTarget();
    }

    @Override
    protected void doRun()
    {
      // Starts the activity with the workflow's localized label and a locale-aware progress
      // monitor; the returned task is the one into which the new row is created.
      IActivityTask startedTask = DataEntryUtil.startDataEntryActivity(getDataAccessContext(),
              mHumanTask,
              getModelLabelProvider().getLabel(mHumanTask.getWorkflow(), RWT.getLocale()),
              null, null, new LazySemProgressMonitor(RWT.getLocale()));
      createRowInActivityTask(startedTask);

    }

    private void initProperties()
    {

      // Label built as in CheckoutInNewActivityAction but with the create message key, followed by
      // the same two optional " > " suffixes.
      String actionLabel = Messages.getString(
              "BONavigationTableToolbarFactory_CreateInNewActivity", RWT.getLocale(),
              getModelLabelProvider().getLabel(mHumanTask.getWorkflow(), RWT.getLocale()));

      actionLabel = appendStartTaskIfAmbiguous(getModelLabelProvider(), mHumanTask, actionLabel);

      actionLabel = appendBOViewIfAmbiguous(getModelLabelProvider(), mHumanTask, actionLabel);

      setText(actionLabel);
    }

  }

  /**
   * Common contract for all options: every action exposes the DataEntryTarget it was built from.
   */
  public static interface IDataEntryAction extends IWorkflowAction
  {

    public abstract DataEntryTarget getTarget();

  }

  /**
   * Narrows getTarget to a claimed-task target, so the existing-activity comparator can reach the
   * claimed task and its claim date without casting.
   */
  public static interface IDataEntryInClaimedTaskAction extends IDataEntryAction
  {

    public abstract DataEntryInClaimedTask getTarget();

  }

  /**
   * Narrows getTarget to a new-workflow target for actions that start a new activity.
   */
  public static interface IDataEntryInNewWorkflowAction extends IDataEntryAction
  {

    public abstract DataEntryInNewWorkflow getTarget();

  }

  /**
   * Maps each selected hub row to its checked-out counterpart in the same order, leaving out rows
   * that have no counterpart, so the result can be shorter than the input; the capacity is sized
   * to the input.
   */
  private static List<IEntityDataRow> getCheckedOutEntityDataRows(
          List<IEntityDataRow> pHubEntityDataRows,
          CheckoutResult pCheckoutResult)
  {
    List<IEntityDataRow> rows = new ArrayList<IEntityDataRow>(pHubEntityDataRows.size());
    for (IEntityDataRow dataRow : pHubEntityDataRows) {
      IEntityDataRow checked = pCheckoutResult.getCheckedOutRow(dataRow);
      if (checked != null) {
        rows.add(checked);
      }
    }
    return rows;
  }

  /**
   * {@link #addDataEntryInNewActivityOption(IDataEntryInNewWorkflowAction)} and
   * {@link #addDataEntryInExistingActivityOption(IDataEntryInClaimedTaskAction)} add new elements
   * to those lists
   */
  private List<IDataEntryInNewWorkflowAction> mDataEntryInNewActivityOptions =
          new ArrayList<IDataEntryInNewWorkflowAction>();
  /**
   * Options that reuse a claimed task; sorted lazily by getDataEntryInExistingActivityOptions.
   */
  private List<IDataEntryInClaimedTaskAction> mDataEntryInExistingActivityOptions =
          new ArrayList<IDataEntryInClaimedTaskAction>();
  /**
   * Dirty flags: set by each add, cleared after the matching getter sorts, so repeated getter
   * calls do not sort again while nothing has been added.
   */
  private boolean mRequireSortExisting;
  private boolean mRequireSortNew;

  /**
   * Instances are only built by the static factories below, which fill both lists before handing
   * the object out.
   */
  private DataEntryActivityOptions() {
  }

  private void addDataEntryInNewActivityOption(IDataEntryInNewWorkflowAction pStartNewAction)
  {

    mDataEntryInNewActivityOptions.add(pStartNewAction);
    mRequireSortNew = true;

  }

  private void addDataEntryInExistingActivityOption(
          IDataEntryInClaimedTaskAction pStartExistingAction)
  {
    mDataEntryInExistingActivityOptions.add(pStartExistingAction);
    mRequireSortExisting = true;
  }

  /**
   * @return The list of {@link IDataEntryInNewWorkflowAction} actions, sorted by name
   */
  public List<IDataEntryInNewWorkflowAction> getDataEntryInNewActivityOptions()
  {

    // Sorted in place by action text through String.compareTo, so ordering is case-sensitive and
    // follows character codes.
    if (mRequireSortNew) {
      Collections.sort(mDataEntryInNewActivityOptions,
              new Comparator<IDataEntryInNewWorkflowAction>() {
                public int compare(IDataEntryInNewWorkflowAction pO1,
                        IDataEntryInNewWorkflowAction pO2)
                {
                  return pO1.getText().compareTo(pO2.getText());
                }
              });
      mRequireSortNew = false;
    }
    // Returns a read-only view of the internal list, not a copy; callers cannot add or remove
    // options.
    return Collections.unmodifiableList(mDataEntryInNewActivityOptions);

  }

  /**
   * @return The list of {@link IDataEntryInClaimedTaskAction} actions, sorted by reverse claim date
   *         (most recent first), then by name.
   */
  public List<IDataEntryInClaimedTaskAction> getDataEntryInExistingActivityOptions()
  {
    if (mRequireSortExisting) {
      Collections.sort(mDataEntryInExistingActivityOptions,
              new Comparator<IDataEntryInClaimedTaskAction>() {

                public int compare(IDataEntryInClaimedTaskAction pO1,
                        IDataEntryInClaimedTaskAction pO2)
                {
                  // The cast-free access works because the list only holds
                  // IDataEntryInClaimedTaskAction instances, whose getTarget returns the
                  // claimed-task type.
                  DataEntryUtil.DataEntryInClaimedTask t1 = pO1.getTarget();
                  DataEntryUtil.DataEntryInClaimedTask t2 = pO2.getTarget();
                  // Compare by reverse claim date then name.
                  Date claimDate1 = t1.getActivityTask().getTaskClaimDate();
                  Date claimDate2 = t2.getActivityTask().getTaskClaimDate();

                  // Negating a nonzero date comparison reverses the order so more recently claimed
                  // tasks come first; only when the dates compare equal does the action text
                  // decide.
                  int dateComp = ObjectUtils.defaultCompare(claimDate1, claimDate2);
                  if (dateComp != 0) {
                    return -dateComp;
                  }
                  return pO1.getText().compareTo(pO2.getText());
                }
              });
      mRequireSortExisting = false;
    }
    return Collections.unmodifiableList(mDataEntryInExistingActivityOptions);
  }

  /**
   * @return <code>true</code> if there is only one option.
   */
  public boolean hasSingleAvailableOption()
  {
    // Counts both lists together: one new-activity option and no existing options gives true, one
    // of each gives false.
    if (mDataEntryInNewActivityOptions.size() + mDataEntryInExistingActivityOptions.size() == 1) {
      return true;
    }
    return false;
  }

  /**
   * @return <code>true</code> if there is at least one option.
   */
  public boolean hasAvailableOptions()
  {
    // True as soon as either list holds an action, e.g. zero new and two existing options.
    if (mDataEntryInNewActivityOptions.size() + mDataEntryInExistingActivityOptions.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * This method must be called only if {@link #hasSingleAvailableOption()} returns
   * <code>true</code>
   * 
   * @return The only one Action available.
   * @throws IllegalStateException If no single option is available
   */
  public IAction getSingleAvailableOption() throws IllegalStateException
  {
    // Also throws when there are no options at all, since a total of zero fails the single-option
    // test just as two or more do.
    if (!hasSingleAvailableOption()) {
      throw new IllegalStateException("More than one checkout action is available");
    }
    // With exactly one option overall, it lives in whichever list is not empty, so checking one
    // list decides which to read.
    if (!mDataEntryInNewActivityOptions.isEmpty()) {
      return mDataEntryInNewActivityOptions.get(0);
    } else {
      return mDataEntryInExistingActivityOptions.get(0);
    }
  }

  /**
   * Abstract base class for DataEntry actions.
   */
  static abstract class AbstractDataEntryAction extends Action implements IDataEntryAction
  {
    /**
     * UI context from which the data access context, and through it editing state, model labels
     * and activity editors, are reached.
     */
    private DataUIContext mDataUIContext;
    /**
     * Target that gives the action its ID, its BO view and, in subclasses, the claimed task or
     * start task.
     */
    private DataEntryTarget mDETarget;

    public AbstractDataEntryAction(DataUIContext pDataUIContext, DataEntryTarget deTarget)
    {
      mDataUIContext = pDataUIContext;
      // Starts disabled when data edition is closed; super.setEnabled is called directly because
      // the override below would repeat the same check.
      if (!mDataUIContext.getDataAccessContext().isDataEditionOpen()) {
        super.setEnabled(false);
      }
      mDETarget = deTarget;
      // The action ID comes from the target's unique ID, so two options for the same target get
      // the same ID.
      setId(deTarget.getUniqueID());
    }

    @Override
    public DataEntryTarget getTarget()
    {
      return mDETarget;
    }

    public IBusinessObjectView getBOView()
    {
      return mDETarget.getBOView();
    }

    protected DataUIContext getDataUIContext()
    {
      return mDataUIContext;
    }

    protected IDataAccessContext getDataAccessContext()
    {

      return getDataUIContext().getDataAccessContext();
    }

    protected IModelLabelProvider getModelLabelProvider()
    {
      return getDataAccessContext().getLogicalModel().getLabelProvider();
    }

    /**
     * Runs {@link #doRun()} through a {@link SafeRunner}.
     */
    @Override
    public final void run()
    {
      // SafeRunner handles any exception thrown by doRun instead of letting it propagate out of
      // run, so a failed checkout or editor open does not escape to the menu caller.
      SafeRunner.run(new SafeRunnable() {

        @Override
        public void run() throws Exception
        {
          AbstractDataEntryAction.this.doRun();

        }
      });

    }

    /**
     * Business method to execute. Similar to {@link #run()}, but cannot be final.
     * 
     * @throws Exception
     */
    protected void doRun() throws Exception
    {
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.jface.action.Action#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean pEnabled)
    {
      // ANDs the request with the current data-edition state, so an action cannot be enabled while
      // editing is closed; enabling it later takes effect only when editing is open at that call.
      super.setEnabled(mDataUIContext.getDataAccessContext().isDataEditionOpen() && pEnabled);
    }

    /**
     * Called to append the name of the BOView if it is ambiguous in the context of the human task.
     */
    protected String appendBOViewIfAmbiguous(IModelLabelProvider pModelLabelProvider,
            IDETask task,
            String actionLabel)
    {
      // Scans all BO views of the task; another view, not equal to this action's own, built on the
      // same root entity makes the plain label ambiguous.
      for (IBusinessObjectView otherBoView : task.getBOViews()) {
        if (!otherBoView.equals(getBOView()) && otherBoView.getBusinessObject()
                .getRootBOEntity()
                .getEntity()
                .equals(getBOView().getBusinessObject().getRootBOEntity().getEntity())) {
          // Only this action's own BO view label is appended, once, because the loop stops at the
          // first clash; e.g. views V1 and V2 rooted on the same entity give "label > V1" for the
          // V1 action.
          actionLabel += " > "
                  + pModelLabelProvider.getLabel(getBOView(), RWT.getLocale());

          break;
        }
      }
      return actionLabel;

    }

    protected static String appendStartTaskIfAmbiguous(IModelLabelProvider pModelLabelProvider,
            IDETask startTask,
            String actionLabel)
    {
      // Only a workflow with two or more start tasks gets the start task's label appended; with
      // one start task the workflow label is already unique.
      if (startTask.getWorkflow().getStartTasks().size() > 1) {
        actionLabel += " > "
                + pModelLabelProvider.getLabel(startTask, RWT.getLocale());
      }
      return actionLabel;
    }
  }

  /**
   * Base for checkout actions; keeps the rows selected when the options were built and hands them
   * to the checkout call.
   */
  private static abstract class AbstractCheckoutAction extends AbstractDataEntryAction
  {

    private List<IEntityDataRow> mSelectedRows;

    public AbstractCheckoutAction(DataUIContext pDataUIContext,
            List<IEntityDataRow> pSelectedRows,
            DataEntryTarget pDETarget)
    {
      super(pDataUIContext, pDETarget);
      // The list reference is stored as passed, not copied, and is read again when the action
      // runs.
      mSelectedRows = pSelectedRows;
    }

    protected List<IEntityDataRow> getSelectedRows()
    {
      return mSelectedRows;
    }
  }

  /**
   * Base for create actions; optionally pre-fills a reference on the new row so it points at an
   * existing record.
   */
  private static abstract class AbstractNewAction extends AbstractDataEntryAction
  {
    /**
     * Reference on the new row to pre-fill; when null, or when the referenced row is null, the new
     * row is left without it.
     */
    private IReference mReferenceToInitialize;
    private IEntityDataRow mReferencedRow;

    public AbstractNewAction(DataUIContext pDataUIContext,
            IReference pReferenceToInitialize,
            IEntityDataRow pDataRowToSetAsReferenced,
            DataEntryTarget pDETarget)
    {
      super(pDataUIContext, pDETarget);
      mReferenceToInitialize = pReferenceToInitialize;
      mReferencedRow = pDataRowToSetAsReferenced;
    }

    protected void createRowInActivityTask(IActivityTask startedTask)
    {

      // Opens the editor on the activity of the given task; when no editor comes back, nothing
      // else is done and no dialog appears.
      ActivityTaskEditor activityEditor = ActivityEditorsUtil
              .openActivityEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                      .getActivePage(), getDataAccessContext(), startedTask.getActivityUUID(),
                      getDataUIContext(), getBOView());

      if (activityEditor != null) {
        DataEntryTaskFormPage formPage =
                (DataEntryTaskFormPage)activityEditor.getTaskDetailPage();
        IDataEntryDataAccessContext dataEntryDataAccessContext =
                formPage.getDataEntryAccessContext();
        DataEntryDialog editorDialog = new DataEntryDialog(activityEditor.getSite().getShell(),
                dataEntryDataAccessContext, startedTask,
                formPage.getDataRowUpdateListener(), getDataUIContext());

        // Creation mode returns the new row before the dialog is shown, which allows the reference
        // to be set on it first.
        IDataEntryDataRow newlyCreatedRow =
                editorDialog.initDialogForCreation(getBOView(), null, null);
        // Fuzzy target entities are skipped, so no lookup is run for them and the reference stays
        // empty.
        if (mReferenceToInitialize != null && mReferencedRow != null
                && !mReferenceToInitialize.getToEntity().isFuzzy()) {
          /*
           * We must check if this reference can be set in the editor dialog. This is possible
           * only if the lookup has the ID of the record to reference.
           */
          IView lookupView =
                  dataEntryDataAccessContext.getDataAccessModel().getDataEntryLookupView(
                          mReferenceToInitialize.getToEntity());

          // Looks up the referenced record in the data-entry lookup view by its golden ID, bound
          // as a named parameter; the golden ID attribute name is derived separately for the
          // lookup view and for the referenced row's own view.
          Query qry = new Query(lookupView);

          qry.setCondition(
                  DataAccessModelConstants.getGoldenIDAttrName(lookupView) + " = :ID");
          qry.addBinding(
                  "ID",
                  mReferencedRow.getValue(DataAccessModelConstants
                          .getGoldenIDAttrName(mReferencedRow.getView())));

          IEntityDataRow sdlReferencedRow =
                  (IEntityDataRow)dataEntryDataAccessContext.getDataManager().queryRow(qry);
          // When the lookup finds no row, the reference is not set and the dialog still opens with
          // an empty reference.
          if (sdlReferencedRow != null) {
            newlyCreatedRow.setReference(mReferenceToInitialize.getToRoleName(),
                    sdlReferencedRow);
          }
        }

        // The dialog opens whether or not the reference could be set.
        editorDialog.open();
      }
    }

  }

  public static DataEntryActivityOptions createCheckoutBOOptions(DataUIContext pUIContext,
          List<IEntityDataRow> pSelectedRows)
  {

    // Candidates take into account the task most recently claimed by the user, taken from the UI
    // context's cached activity info, along with the selected rows.
    List<DataEntryTarget> candidateTargets = DataEntryUtil.computeCheckoutTargetCandidates(
            pUIContext.getDataAccessContext(), pUIContext.getCachedActivityInfo()
                    .getMoreRecentlyClaimedByMeTask(), pSelectedRows);

    DataEntryActivityOptions options = new DataEntryActivityOptions();
    // Each candidate becomes one action filed by target type; candidates of any other
    // DataEntryTarget type are dropped without an action.
    for (DataEntryTarget deTarget : candidateTargets) {
      if (deTarget instanceof DataEntryInClaimedTask) {
        options.addDataEntryInExistingActivityOption(new CheckoutInExistingActivityAction(
                pUIContext, pSelectedRows, (DataEntryInClaimedTask)deTarget));
      } else if (deTarget instanceof DataEntryInNewWorkflow) {
        options.addDataEntryInNewActivityOption(new CheckoutInNewActivityAction(pUIContext,
                pSelectedRows, (DataEntryInNewWorkflow)deTarget));
      }

    }
    return options;

  }

  public static DataEntryActivityOptions createCheckoutAndEditBOOptions(
          DataUIContext pUIContext,
          List<IEntityDataRow> pSelectedRows)
  {
    // Same candidate computation as createCheckoutBOOptions; only the action classes differ,
    // adding the edit dialog after checkout.
    List<DataEntryTarget> candidates =
            DataEntryUtil.computeCheckoutTargetCandidates(pUIContext.getDataAccessContext(),
                    pUIContext.getCachedActivityInfo().getMoreRecentlyClaimedByMeTask(),
                    pSelectedRows);

    DataEntryActivityOptions options = new DataEntryActivityOptions();
    for (DataEntryTarget candidate : candidates) {
      if (candidate instanceof DataEntryInClaimedTask) {
        options.addDataEntryInExistingActivityOption(new CheckoutAndEditInExistingActivityAction(
                pUIContext, pSelectedRows, (DataEntryInClaimedTask)candidate));
      } else if (candidate instanceof DataEntryInNewWorkflow) {
        options.addDataEntryInNewActivityOption(new CheckoutAndEditInNewActivityAction(
                pUIContext, pSelectedRows, (DataEntryInNewWorkflow)candidate));
      }

    }
    return options;
  }

  public static DataEntryActivityOptions createNewBOOptions(DataUIContext pUIContext,
          IEntity entity,
          IReference referenceToInitialize,
          IEntityDataRow dataRowToSetAsReferenced)
  {
    // Candidates here depend on the entity to create rather than on selected rows; the reference
    // and row to pre-fill are handed unchanged to every create action.
    List<DataEntryTarget> candidates =
            DataEntryUtil.computeNewTargetCandidates(pUIContext.getDataAccessContext(),
                    pUIContext.getCachedActivityInfo().getMoreRecentlyClaimedByMeTask(),
                    entity);

    DataEntryActivityOptions options = new DataEntryActivityOptions();

    for (DataEntryTarget candidate : candidates) {
      if (candidate instanceof DataEntryInClaimedTask) {
        options.addDataEntryInExistingActivityOption(new CreateNewInExistingActivityAction(
                pUIContext, (DataEntryInClaimedTask)candidate, referenceToInitialize,
                dataRowToSetAsReferenced));
      } else if (candidate instanceof DataEntryInNewWorkflow) {
        options.addDataEntryInNewActivityOption(new CreateNewInNewActivityAction(pUIContext,
                (DataEntryInNewWorkflow)candidate, referenceToInitialize,
                dataRowToSetAsReferenced));
      }
    }
    return options;
  }

}
