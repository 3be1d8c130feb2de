/*
 * Removes the selected navigation rows from the current task's transaction and reports the
 * resulting change set to the update listener. The action starts disabled and is re-evaluated each
 * time the selection or the task-ready flag changes, asking the task service whether the current
 * task may remove those rows. run reads the current task again and converts the selection to
 * entity rows the same way the enablement check does.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

public class RemoveDataRowsAction extends Action {

	private IDataEntryDataAccessContext mDataEntryDataAccessContext;
	private IDataEntryEditorRowChangeListener mUpdateListener;
	/**
	 * Starts empty rather than null; setSelectedItems must not pass null, since the enabled-state
	 * check calls size on it.
	 */
	private List<NavigationRowItem> mSelectedItems = Collections.emptyList();
	private IObservableValue mCurrentTaskObservable;
	private boolean mTaskReadyForAction = true;
	
	public RemoveDataRowsAction(Shell pShell, IDataEntryDataAccessContext pDataEntryDataAccessContext, IObservableValue pCurrentTaskObservable ,IDataEntryEditorRowChangeListener pUpdateListener) {
		this.mUpdateListener	= pUpdateListener;
		this.setText(Messages.getString("RemoveDataRowsAction_Text",RWT.getLocale())); //$NON-NLS-1$
		this.setEnabled(false);
		this.mCurrentTaskObservable = pCurrentTaskObservable;
		this.mDataEntryDataAccessContext = pDataEntryDataAccessContext;
	}
	
	/**
	 * @param pReadyForAction the pReadyForAction to set
	 */
	public void setTaskReadyForAction(boolean pReadyForAction) {
		this.mTaskReadyForAction = pReadyForAction;
		this.updateEnabledState();
	}

	/**
	 * @param pSelectedItems the mSelectedItem to set
	 */
	public void setSelectedItems(List<NavigationRowItem> pSelectedItems) {
		this.mSelectedItems = pSelectedItems;
		this.updateEnabledState();
	}

	private void updateEnabledState() {
		if(!this.mTaskReadyForAction) {
			this.setEnabled(false);
		} else if(this.mSelectedItems.size() > 0) {
			IActivityTask task = (IActivityTask) mCurrentTaskObservable.getValue();
			if(task == null) {
				this.setEnabled(false);
			} else {
				// Authorization depends on both the task and the exact rows selected, so it is
				// asked again on every selection change.
				this.setEnabled(this.mDataEntryDataAccessContext.getDataEntryTaskService().isLocalRemoveAuthorized(task, getDataRows()  ));
			}
		} else {
			this.setEnabled(false);
		}
		
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		SafeRunnable.run(new SafeRunnable() {
			@Override
			public void run() throws Exception {
				List<IEntityDataRow> toRemove = getDataRows();
				
				IActivityTask task = (IActivityTask) mCurrentTaskObservable.getValue();
				// The task is identified by its UUID; the returned change set is passed on
				// unchanged to the listener.
				DataEntryChangeSet changeSet = mDataEntryDataAccessContext.getDataEntryTaskService().removeFromTransaction(task.getTaskUUID(), toRemove );
				
				mUpdateListener.fireDataRowUpdateEvent(changeSet);
			}
		});
	}

	/**
	 * @return the data rows of the selected items
	 */
	private List<IEntityDataRow> getDataRows() {
		// Keeps selection order; each item's table view data row is cast to IEntityDataRow, so a
		// row of another type makes the cast fail.
		List<IEntityDataRow> toRemove = new ArrayList<IEntityDataRow>(this.mSelectedItems.size());
		for(NavigationRowItem item : mSelectedItems) {
			toRemove .add((IEntityDataRow) item.getTableViewDataRow());
		}
		return toRemove;
	}
}
