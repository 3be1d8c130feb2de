package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.dataentry.dedialog.DataEntryDialog;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Toolbar action that opens the data entry dialog on the selected rows. It is enabled only when
 * data edition is open, the task is ready and the selection is valid.
 */
public class EditDataRowsAction extends Action {

	private Shell mShell;
	private IDataEntryDataAccessContext mDataAccessContext;
	private IDataEntryEditorRowChangeListener mUpdateListener;
	/**
	 * Flag indicating if the task is ready to be worked on.
	 */
	private boolean mTaskReadyForAction = true;

	private IObservableValue mCurrentTaskObservable;

	private DataUIContext mDataUIContext;

	private List<IEntityDataRow> mSelectedDataRows = new ArrayList<>();
	private BORowItemDef mItemsDef;

	private boolean mEnabledForSelection;

	private NavigationQueryItem mParentItem;

	public EditDataRowsAction(Shell pShell, IDataEntryDataAccessContext pDataEntryDataAccessContext,
			IObservableValue pCurrentTaskObservable, IDataEntryEditorRowChangeListener pUpdateListener,
			DataUIContext pDataUIContext) {
		mShell = pShell;
		mDataAccessContext = pDataEntryDataAccessContext;
		mUpdateListener = pUpdateListener;
		mCurrentTaskObservable = pCurrentTaskObservable;
		setText(Messages.getString("EditDataRowsAction_Text", RWT.getLocale()));
		// Starts disabled because no selection is known yet. It is enabled only through
		// updateEnabledState.
		setEnabled(false);
		mDataUIContext = pDataUIContext;
	}

	@Override
	public void run() {
		// Any exception raised while building or opening the dialog is handled by SafeRunnable and
		// does not reach the caller.
		SafeRunnable.run(new SafeRunnable() {

			@Override
			public void run() throws Exception {
				DataEntryDialog editorDialog = new DataEntryDialog(mShell, mDataAccessContext,
						(IActivityTask) mCurrentTaskObservable.getValue(), mUpdateListener, mDataUIContext);
				// run relies on a previous valid selection, since mItemsDef and mParentItem stay
				// null otherwise. The action is disabled in that state.
				BORowItemDef itemDef = mItemsDef;
				NavigationQueryItem parentQueryItem = mParentItem;
				BOQueryItemDef parentQueryItemDef = (BOQueryItemDef) parentQueryItem.getItemDef();
				editorDialog.initDialogForModification(itemDef.getRootBOView(), parentQueryItemDef.getBOTransition(),
						mSelectedDataRows);
				editorDialog.open();
			}
		});
	}

	/**
	 * The set of selected items changed. Should compute the selected items set
	 * that is compliant with this action.
	 * 
	 * @param pNavigationRowItems
	 */
	public void setSelectedItems(List<NavigationRowItem> pNavigationRowItems) {
		updateEnabledForSelection(pNavigationRowItems);
		updateEnabledState();
	}

	/**
	 * Compute if the selection is valid for this action (i.e. have all items the
	 * same item definition) and retain the selected list items if valid.
	 * 
	 * @param pNavigationRowItems
	 */
	private void updateEnabledForSelection(List<NavigationRowItem> pNavigationRowItems) {
		// The previous selection is cleared before validation, so any early return leaves the
		// action with no retained rows.
		mItemsDef = null;
		mParentItem = null;
		mSelectedDataRows.clear();
		mEnabledForSelection = false;
		// Rows are collected in a local list and only published once the whole selection passes
		// the checks.
		List<IEntityDataRow> selectedDataRows = new ArrayList<>(pNavigationRowItems.size());
		BORowItemDef itemsDef = null;
		NavigationQueryItem parentItem = null;

		for (final NavigationRowItem rowItem : pNavigationRowItems) {
			// The first item sets the reference definition and parent. The write-authorization
			// check runs only once, against that first entity.
			if (itemsDef == null) {
				itemsDef = (BORowItemDef) rowItem.getItemDef();
				parentItem = (NavigationQueryItem) rowItem.getParentItem();

				// Also check user is write authorized global to the Item
				// selected.
				if (!mDataAccessContext.getLogicalModelSecurityProvider()
						.isWriteAuthorized(itemsDef.getBOEntity().getEntity())) {
					// User is not write authorized and hence cannot edit rows.
					mEnabledForSelection = false;
					// A missing write right on the entity rejects the whole selection.
					return;
				}

			} else if (!ObjectUtils.nullSafeEquals(itemsDef, (BORowItemDef) rowItem.getItemDef())
					|| !ObjectUtils.nullSafeEquals(parentItem, rowItem.getParentItem())) {
				// All items have not the same item definitions.
				mEnabledForSelection = false;
				// Mixing rows from different item definitions or different parent queries rejects
				// the whole selection. run uses a single root view and a single transition.
				return;
			}

			selectedDataRows.add((IEntityDataRow) rowItem.getTableViewDataRow());
		}
		// An empty selection never enables the action.
		if (!selectedDataRows.isEmpty()) {
			mEnabledForSelection = true;
			// Selection is valid for the action, retain it.
			mItemsDef = itemsDef;
			mParentItem = parentItem;
			// mSelectedDataRows is replaced by the new list, not filled in place. The dialog keeps
			// the list from the earlier run.
			mSelectedDataRows = selectedDataRows;
		}
	}

	/**
	 * Set the task ready state.
	 * 
	 * @param pReadyForAction
	 */
	public void setTaskReadyForAction(boolean pReadyForAction) {
		mTaskReadyForAction = pReadyForAction;
		updateEnabledState();
	}

	/**
	 * Updates the enabled state based on the data edition state, the selection
	 * and the task readiness.
	 */
	private void updateEnabledState() {
		// All three conditions must hold. Data edition state is read on every update rather than
		// cached.
		setEnabled(mDataAccessContext.isDataEditionOpen() && mEnabledForSelection && mTaskReadyForAction);
	}
}
