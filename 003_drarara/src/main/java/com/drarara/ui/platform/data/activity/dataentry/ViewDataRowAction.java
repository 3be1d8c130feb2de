/*
 * Opens the single selected navigation row through a data reference handler. It is enabled only
 * while the task is ready and exactly one row is selected, and setting either the flag or the
 * selection re-evaluates that.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;
import com.drarara.ui.platform.data.widgets.IDataReferenceHandler;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.rap.rwt.RWT;

public class ViewDataRowAction extends Action {

	private IDataReferenceHandler mOpenHandler;
	private boolean mTaskReadyForAction = true;
	private List<NavigationRowItem> mSelectedItems= Collections.emptyList();

	
	public ViewDataRowAction(IDataReferenceHandler pOpenHandler) {
		this.mOpenHandler = pOpenHandler;
		this.setText(Messages.getString("ViewDataRowAction_Text", RWT.getLocale())); //$NON-NLS-1$
	}
	
	
	
	/**
	 * @param pTaskReadyForAction the mTaskReadyForAction to set
	 */
	public void setTaskReadyForAction(boolean pTaskReadyForAction) {
		this.mTaskReadyForAction = pTaskReadyForAction;
		this.updateEnabledState();
	}



	private void updateEnabledState() {
		if(!this.mTaskReadyForAction) {
			this.setEnabled(false);
		} else if(this.mSelectedItems.size() == 1) {
			this.setEnabled(true);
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
				// Taking index 0 relies on the enabled state, which requires a selection of
				// exactly one item.
				mOpenHandler.displayObject(mSelectedItems.get(0));
			}
		});
	}



	/**
	 * @param pSelectedItems the mSelectedItems to set
	 */
	public void setSelectedItems(List<NavigationRowItem> pSelectedItems) {
		this.mSelectedItems = pSelectedItems;
		this.updateEnabledState();
	}
}
