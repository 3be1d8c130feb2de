/*
 * Action that opens the data-row import wizard for a navigation query item. updateEnable
 * recomputes its enabled state whenever the query item or the task readiness flag changes. It
 * combines the data-edition state with a row-creation security check. When run, it builds an
 * ImportDataRowsWizard from the stored context, observable, query item and listener, initialises
 * it, and opens it in a WizardDialog on the stored shell.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.platform.data.activity.dataentry.BOQueryItemDef;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

public class ImportDataRowsAction extends Action{
	
	private Shell mShell;
	private IDataEntryDataAccessContext mDataEntryDataAccessContext;
	/**
	 * Starts true, so a new action depends only on edition state, query item and authorization
	 * until setTaskReadyForAction changes it.
	 */
	private boolean mTaskReadyForAction = true;
	
	private NavigationQueryItem mQueryItem;
	private IObservableValue mCurrentTaskObservable;
	private IDataEntryEditorRowChangeListener mUpdateListener;

	public ImportDataRowsAction(Shell pShell, IDataEntryDataAccessContext pDataEntryDataAccessContext, IObservableValue pCurrentTaskObservable, final IDataEntryEditorRowChangeListener pUpdateListener, NavigationQueryItem pQueryItem) {
		super();
		mShell = pShell;
		mDataEntryDataAccessContext = pDataEntryDataAccessContext;
		mCurrentTaskObservable = pCurrentTaskObservable;
		mUpdateListener = pUpdateListener;
		// Goes through the setter so the enabled state is computed at construction; the access
		// context must already be assigned, since updateEnable reads it.
		setQueryItem(pQueryItem);
		setText(Messages.getString("ImportDataRowsAction_Text",RWT.getLocale()));

	}
	
	public void setQueryItem( NavigationQueryItem pQueryItem){
		mQueryItem = pQueryItem;
		updateEnable();
	}
	
	private void updateEnable(){

		if( mDataEntryDataAccessContext.isDataEditionOpen() && mQueryItem != null && mTaskReadyForAction){
			BOQueryItemDef itemDef = (BOQueryItemDef)mQueryItem.getItemDef();
			boolean authorized = false;
			// A null transition means rows are created at the root, so the check is made against
			// the view's business object; otherwise the transition itself is checked.
			if( itemDef.getBOTransition() == null ){
				authorized = mDataEntryDataAccessContext.getApplicationSecurityProvider().isCreateRootDataRowAuthorized(itemDef.getBOView().getBusinessObject());
			}else{
				authorized = mDataEntryDataAccessContext.getApplicationSecurityProvider().isCreateDataRowAuthorized(itemDef.getBOTransition());
			}
			setEnabled(authorized);
		}else{
			setEnabled(false);
		}
	}
	
	@Override
	public void run(){
		// SafeRunnable catches any exception thrown while building or opening the wizard and hands
		// it to JFace error handling instead of letting it leave the action.
		SafeRunnable.run( new SafeRunnable() {
			public void run() throws Exception {
				BOQueryItemDef itemDef = (BOQueryItemDef)mQueryItem.getItemDef();
				ImportDataRowsWizard importWizard = new ImportDataRowsWizard(mDataEntryDataAccessContext, mCurrentTaskObservable, mQueryItem, mUpdateListener);
				// Uses the same view and transition pair that updateEnable checked for
				// authorization.
				importWizard.commonInitDialog(itemDef.getBOView(), itemDef.getBOTransition());
				new WizardDialog(mShell, importWizard).open();
			}
		});
	}
	
	public void setTaskReadyForAction(boolean pTaskReadyForAction){
		mTaskReadyForAction = pTaskReadyForAction;
		updateEnable();
	}
}
