/*
 * Runs a duplicates operation on the selected table rows: it picks one workflow action from
 * DuplicatesActivityOptions, checks the rows out into a new or an existing activity through
 * DupsUtil, lets the subclass act on the checked-out rows, then opens the duplicates-management
 * editor. run does nothing when the options list is empty; with exactly one option it uses it
 * directly, otherwise the user chooses in a dialog listing startable tasks and claimed activities.
 * A checkout result with no activity task goes to checkoutFailed instead of the editor. Subclasses
 * supply preOpenEditorProcess and narrow the enabled state after this constructor sets it.
 */
package com.drarara.ui.platform.data.bonavigation.actions;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.activity.ActivityTaskEditor;
import com.drarara.ui.platform.data.activity.dups.DupsCheckoutResult;
import com.drarara.ui.platform.data.activity.dups.DupsUtil;
import com.drarara.ui.platform.data.bonavigation.ActivitySelectionDialog;
import com.drarara.ui.platform.data.bonavigation.DuplicatesActivityOptions;
import com.drarara.ui.platform.data.bonavigation.DuplicatesActivityOptions.DupsInExistingAction;
import com.drarara.ui.platform.data.bonavigation.DuplicatesActivityOptions.DupsInNewAction;
import com.drarara.ui.platform.data.bonavigation.IWorkflowAction;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractDupsAction extends Action {

	/**
	 * Built from the same selection; consulted for enablement at construction and again in run,
	 * and supplies the data access context used for checkout.
	 */
	private DuplicatesActivityOptions mDupsActivityOptions;

	private Shell mShell;
	/**
	 * The rows passed to checkout, held separately from the options' own copied list.
	 */
	private List<IEntityDataRow> mSelectedDataRows;

	/**
	 * Constructor
	 * 
	 * @param pDupsActivityTarget
	 * @param pShell
	 * @param pText
	 * @param pId
	 * @param pImageDescriptor
	 * @param pSelectedDataRows
	 */
	public AbstractDupsAction(DuplicatesActivityOptions pDupsActivityTarget, Shell pShell, String pText, String pId,
			ImageDescriptor pImageDescriptor, List<IEntityDataRow> pSelectedDataRows) {
		super();
		this.mDupsActivityOptions = pDupsActivityTarget;
		this.mShell = pShell;
		this.mSelectedDataRows = pSelectedDataRows;
		setText(pText);
		setId(pId);
		setImageDescriptor(pImageDescriptor);
		// Enabled only when at least one startable task or claimed activity exists; each subclass
		// calls setEnabled again with stricter golden and master record counts.
		setEnabled(mDupsActivityOptions.hasAvailableOptions());

	}

	@Override
	public void run() {
		// The guard is repeated at run time, so an empty options list opens no dialog and starts
		// no checkout.
		if (mDupsActivityOptions.hasAvailableOptions()) {

			if (mDupsActivityOptions.hasSingleAvailableOption()) {
				// With one option, getSingleAvailableOption returns the startable task if there is
				// one, otherwise the claimed activity, and no dialog is shown.
				doRun(mDupsActivityOptions.getSingleAvailableOption());
			} else {
				// Open selection dialog
				ActivitySelectionDialog dialog = new ActivitySelectionDialog(mShell, mDupsActivityOptions.getStartableDupsTaskList(),
						mDupsActivityOptions.getClaimedActivityTaskList());
				// Cancelling the dialog ends the action without any checkout.
				if (dialog.open() == Window.OK) {
					doRun(dialog.getSelectedAction());
				}
			}

		}
	}

	/**
	 * Actually run the action.
	 * 
	 * @param pDupsAction
	 */
	private void doRun(IWorkflowAction pDupsAction) {
		DupsCheckoutResult checkoutResult = null;

		// DuplicatesActivityOptions builds two IWorkflowAction kinds, so anything that is not a
		// new-activity action is cast as a claimed existing activity.
		if (pDupsAction instanceof DupsInNewAction) {
			DupsInNewAction newAction = (DupsInNewAction) pDupsAction;
			checkoutResult = doCheckoutInNewActivity(newAction);
		} else {
			DupsInExistingAction existingAction = (DupsInExistingAction) pDupsAction;
			checkoutResult = doCheckoutInExistingActivity(existingAction);
		}

		// A null activity task marks a failed checkout; the subclass hook runs and the editor is
		// not opened.
		if (checkoutResult.getActivityTask() == null) {
			checkoutFailed(checkoutResult);
		} else {
			executeActionAndOpenEditor(checkoutResult);
		}
	}

	/**
	 * @param pDupsInNewAction
	 */
	private DupsCheckoutResult doCheckoutInNewActivity(DupsInNewAction pDupsInNewAction) {
		// The start task's workflow label, in the session locale, is passed to checkout along with
		// the start task and the selected rows.
		IModelLabelProvider labelProvider = mDupsActivityOptions.getDataUIContext().getDataAccessContext().getLogicalModel()
				.getLabelProvider();
		return DupsUtil.checkoutInNewDupsActivity(mDupsActivityOptions.getDataUIContext().getDataAccessContext(),
				pDupsInNewAction.getStartTask(), mSelectedDataRows,
				labelProvider.getLabel(pDupsInNewAction.getStartTask().getWorkflow(), RWT.getLocale()), null,
				new LazySemProgressMonitor(RWT.getLocale()));
	}

	/**
	 * @param pDupsInExistingAction
	 */
	private DupsCheckoutResult doCheckoutInExistingActivity(DupsInExistingAction pDupsInExistingAction) {
		// The claimed activity task receives the selected rows, with progress reported through a
		// fresh monitor in the session locale.
		return DupsUtil.checkoutInExistingDupsActivity(mDupsActivityOptions.getDataUIContext().getDataAccessContext(),
				pDupsInExistingAction.getActivityTask(), mSelectedDataRows, new LazySemProgressMonitor(RWT.getLocale()));
	}

	/**
	 * Called only with a result whose activity task is non-null, before the editor opens;
	 * subclasses apply their operation to the checked-out rows here.
	 */
	protected abstract void preOpenEditorProcess(DupsCheckoutResult pCheckoutResult);

	/**
	 * @param pCheckoutResult
	 */
	private final void executeActionAndOpenEditor(DupsCheckoutResult pCheckoutResult) {

		// The subclass work runs first, so the editor opens on the activity after that work is
		// done.
		preOpenEditorProcess(pCheckoutResult);

		doOpenActivityEditor(pCheckoutResult.getActivityTask());

	}

	/**
	 * Process on creation failed.
	 * 
	 * Can be overridden by subclasses.
	 * 
	 * @param pCheckoutResult checkout result
	 */
	protected void checkoutFailed(DupsCheckoutResult pCheckoutResult) {

	}

	/**
	 * Process on success.
	 * 
	 * Can be overridden by subclasses.
	 * 
	 * @param pActivityTask
	 */
	protected ActivityTaskEditor doOpenActivityEditor(IActivityTask pActivityTask) {
		// The editor is found by the activity UUID of the checked-out task.
		return DatabenchUtil.openDupsManagementEditor(pActivityTask.getActivityUUID());
	}

	/**
	 * @return the mDupsActivityOptions
	 */
	public DuplicatesActivityOptions getDupsActivityOptions() {
		return mDupsActivityOptions;
	}

	/**
	 * @return the mSelectedDataRows
	 */
	public List<IEntityDataRow> getSelectedDataRows() {
		return mSelectedDataRows;
	}


	/**
	 * Subclasses use this to build a task service for the checked-out activity.
	 */
	public IDataAccessContext getDataAccessContext() {
		return mDupsActivityOptions.getDataUIContext().getDataAccessContext();
	}

}
