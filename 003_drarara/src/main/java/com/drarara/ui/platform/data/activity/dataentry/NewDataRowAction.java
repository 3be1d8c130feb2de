/*
 * Creates new data rows by opening a data-entry dialog in creation mode for a business object
 * view, optionally under a transition from a parent row. The enabled state is recomputed on
 * construction and whenever setTaskReadyForAction is called, from the edition state of the data
 * access context, the current task held in the observable, and the security provider. run reads
 * the current task from the observable again at that moment and passes it with the view,
 * transition and parent row to the dialog.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.dataentry.dedialog.DataEntryDialog;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

public class NewDataRowAction extends Action {

	private Shell mShell;
	private IDataEntryDataAccessContext mDataAccessContext;
	private IDataEntryEditorRowChangeListener mUpdateListener;
	private boolean mTaskReadyForAction = true;
	private IObservableValue mCurrentTaskObservable;
	private DataUIContext mDataUIContext;
	private IBusinessObjectView mBOView;
	private IBOTransition mBOTransition;
	private IEntityDataRow mParentItemDataRow;

	/**
	 * A null query item gives a null view, transition and parent row, and a null view keeps the
	 * action disabled. Otherwise the item definition must be a BOQueryItemDef, or the cast fails.
	 */
	public NewDataRowAction(Shell pShell, IDataEntryDataAccessContext pDataAccessContext, IObservableValue pCurrentTaskObservable, IDataEntryEditorRowChangeListener pUpdateListener, NavigationQueryItem pQueryItem, DataUIContext pDataUIContext) {
		this(pShell, pDataAccessContext, pCurrentTaskObservable, pUpdateListener, NewDataRowAction.getBOView(pQueryItem), NewDataRowAction.getBOTransition(pQueryItem), NewDataRowAction.getParentRow(pQueryItem), pDataUIContext);
	}

	private static IEntityDataRow getParentRow(NavigationQueryItem pQueryItem) {
		if(pQueryItem == null) {
			return null;
		}
		return (IEntityDataRow) pQueryItem.getParentItemDataRow();
	}

	private static IBusinessObjectView getBOView(NavigationQueryItem pQueryItem) {
		if(pQueryItem == null) {
			return null;
		}
		return ((BOQueryItemDef) pQueryItem.getItemDef()).getBOView();
	}
	private static IBOTransition getBOTransition(NavigationQueryItem pQueryItem) {
		if(pQueryItem == null) {
			return null;
		}
		return ((BOQueryItemDef) pQueryItem.getItemDef()).getBOTransition();
	}

	/**
	 * With no transition and no parent row, creation is checked as a root data row of the view's
	 * business object.
	 */
	public NewDataRowAction(Shell pShell, IDataEntryDataAccessContext pDataAccessContext, IObservableValue pCurrentTaskObservable, IDataEntryEditorRowChangeListener pUpdateListener, IBusinessObjectView boView, DataUIContext pDataUIContext) {
		this(pShell, pDataAccessContext, pCurrentTaskObservable, pUpdateListener, boView, null, null, pDataUIContext);
	}

	private NewDataRowAction(Shell pShell, IDataEntryDataAccessContext pDataAccessContext, IObservableValue pCurrentTaskObservable, IDataEntryEditorRowChangeListener pUpdateListener, IBusinessObjectView pBOView, IBOTransition pBOTransition, IEntityDataRow pParentItemDataRow, DataUIContext pDataUIContext) {
		this.mShell = pShell;
		this.mDataAccessContext = pDataAccessContext;
		this.mUpdateListener = pUpdateListener;
		this.mCurrentTaskObservable = pCurrentTaskObservable;
		this.setText(Messages.getString("NewDataRowAction_Text", RWT.getLocale())); //$NON-NLS-1$
		this.mBOView = pBOView;
		this.mBOTransition = pBOTransition;
		this.mParentItemDataRow = pParentItemDataRow;
		this.mDataUIContext = pDataUIContext;
		this.updateEnable();
	}

	/**
	 * @param pTaskReadyForAction the mTaskReadyForAction to set
	 */
	public void setTaskReadyForAction(boolean pTaskReadyForAction) {
		this.mTaskReadyForAction = pTaskReadyForAction;
		this.updateEnable();
	}

	private void updateEnable() {
		// Edition closed, no view, or task not ready each disable the action without the task
		// being looked at.
		if(!this.mDataAccessContext.isDataEditionOpen() 
		|| mBOView == null
		|| !this.mTaskReadyForAction) {
			this.setEnabled(false);
		} else {
			IActivityTask task = (IActivityTask) this.mCurrentTaskObservable.getValue();
			if(task == null) {
				this.setEnabled(false);
			} else {
				// The task's human workflow must be a data-entry workflow that allows new rows;
				// any other workflow type disables the action.
				if(!(task.getHumanWorkflow() instanceof IDataEntryWorkflow) || !((IDataEntryWorkflow) task.getHumanWorkflow()).isAllowNew()) {
					this.setEnabled(false);
				} else {
					boolean authorized = false;
					// A null transition means a root row, authorized against the business object;
					// otherwise authorization is checked against the transition itself.
					if (mBOTransition == null) {
						authorized = this.mDataAccessContext.getApplicationSecurityProvider().isCreateRootDataRowAuthorized(this.mBOView.getBusinessObject()); 
					} else {
						authorized = this.mDataAccessContext.getApplicationSecurityProvider().isCreateDataRowAuthorized(mBOTransition); 
					}
					this.setEnabled(authorized);
				}
			}
		} 
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// SafeRunnable catches an exception thrown while building or opening the dialog instead of
		// letting it propagate out of the action.
		SafeRunnable.run(new SafeRunnable() {
			@Override
			public void run() throws Exception {
				DataEntryDialog editorDialog = new DataEntryDialog(mShell, mDataAccessContext, (IActivityTask) mCurrentTaskObservable.getValue(), mUpdateListener, mDataUIContext);
				// The dialog is initialized for creation before open is called.
				editorDialog.initDialogForCreation(mBOView, mBOTransition, mParentItemDataRow);
				editorDialog.open();
			}
		});
	}
	
}
