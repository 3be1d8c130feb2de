/*
 * Builds the toolbar actions for a table or tree of data rows that belong to a query item. The
 * public getActions accepts two kinds of input. With a NavigationQueryDataInput, the selection
 * holds IDataRow objects, which are mapped to NavigationRowItem through the query item. Otherwise
 * the input is a NavigationQueryItem, possibly null, and the selection already holds
 * NavigationRowItem objects, which are mapped back to their table rows. Both paths end in the
 * private overload. It creates view, new, checkout, import, an optional export, edit and remove
 * actions, in that toolbar order, and gives every action except export the readiness flag. The
 * readiness listener is added when it is created and removed when the control is disposed.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.widgets.AbstractViewerActionCompositeFactory;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.dataentry.checkout.DECheckoutAction;
import com.drarara.ui.platform.data.activity.dataentry.imp.ImportDataRowsAction;
import com.drarara.ui.platform.data.export.ExportDataRowsAction;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryDataInput;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;
import com.drarara.ui.platform.data.widgets.IDataReferenceHandler;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;

final class DataEntryEditorTableViewToolbar extends
		AbstractViewerActionCompositeFactory {

	private IDataEntryDataAccessContext mDataEntryDataAccessContext;

	private IDataEntryEditorRowChangeListener mUpdateListener;

	private IObservableValue mTaskReadyForActionObservable;

	private IObservableValue mCurrentTaskObservable;

	private DataUIContext mDataUIContext;

	private Shell mShell;

	private IDataReferenceHandler mOpenHandler;

	DataEntryEditorTableViewToolbar(
			IDataEntryDataAccessContext pDataEntryDataAccessContext,
			IDataEntryEditorRowChangeListener pUpdateListener,
			IObservableValue pTaskReadyForActionObservable,
			IObservableValue pCurrentTaskObservable,
			DataUIContext pDataUIContext, Shell pShell,
			IDataReferenceHandler pOpenHandler) {
		this.mDataEntryDataAccessContext = pDataEntryDataAccessContext;
		this.mUpdateListener = pUpdateListener;
		this.mTaskReadyForActionObservable = pTaskReadyForActionObservable;
		this.mCurrentTaskObservable = pCurrentTaskObservable;
		this.mDataUIContext = pDataUIContext;
		this.mShell = pShell;
		this.mOpenHandler = pOpenHandler;
	}

	@Override
	protected IValueChangeListener createValueChangeListener(
			ToolBarManager pManager) {
		final IValueChangeListener listener = super
				.createValueChangeListener(pManager);
		// Each change of the readiness observable notifies the superclass listener, so the toolbar
		// can react to it.
		this.mTaskReadyForActionObservable.addValueChangeListener(listener);
		// Detaching on dispose stops the observable from holding the listener after the control is
		// gone.
		pManager.getControl().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent pEvent) {
				DataEntryEditorTableViewToolbar.this.mTaskReadyForActionObservable
						.removeValueChangeListener(listener);
			}
		});
		return listener;
	}

	/**
	 * queryItem and pQueryManager may be null. The row items go only to view, edit and remove. The
	 * new, checkout and import actions get the query item instead, and pSelected is used only by
	 * the export action.
	 */
	private List<IAction> getActions(NavigationQueryItem queryItem,
			List<NavigationRowItem> pNavigationRows,
			PaginatedQueryManager pQueryManager, List<IDataRow> pSelected) {
		ViewDataRowAction viewDataRowAction = new ViewDataRowAction(
				this.mOpenHandler);
		NewDataRowAction newDataRowAction = new NewDataRowAction(this.mShell,
				this.mDataEntryDataAccessContext, this.mCurrentTaskObservable,
				this.mUpdateListener, queryItem, this.mDataUIContext);
		DECheckoutAction addExistingDatarowAction = new DECheckoutAction(
				this.mShell, this.mDataEntryDataAccessContext,
				this.mCurrentTaskObservable, this.mUpdateListener, queryItem);
		ImportDataRowsAction importDataRowsAction = new ImportDataRowsAction(
				mShell, this.mDataEntryDataAccessContext,
				this.mCurrentTaskObservable, this.mUpdateListener, queryItem);
		EditDataRowsAction editDataRows = new EditDataRowsAction(mShell,
				this.mDataEntryDataAccessContext, this.mCurrentTaskObservable,
				this.mUpdateListener, this.mDataUIContext);
		RemoveDataRowsAction removeDataRows = new RemoveDataRowsAction(
				this.mShell, this.mDataEntryDataAccessContext,
				this.mCurrentTaskObservable, this.mUpdateListener);
		viewDataRowAction.setSelectedItems(pNavigationRows);
		editDataRows.setSelectedItems(pNavigationRows);
		removeDataRows.setSelectedItems(pNavigationRows);
		// The flag is read once, so every action in this list shares one readiness snapshot.
		Boolean ready = (Boolean) this.mTaskReadyForActionObservable
				.getValue();
		viewDataRowAction.setTaskReadyForAction(ready);
		newDataRowAction.setTaskReadyForAction(ready);
		addExistingDatarowAction.setTaskReadyForAction(ready);
		editDataRows.setTaskReadyForAction(ready);
		removeDataRows.setTaskReadyForAction(ready);
		importDataRowsAction.setTaskReadyForAction(ready);
		List<IAction> actions = new ArrayList<IAction>();
		viewDataRowAction.setImageDescriptor(DataIcons.DATA_VIEW
				.getImageDescriptor());
		viewDataRowAction.setId(DataIcons.DATA_VIEW.iconName());
		actions.add(viewDataRowAction);
		newDataRowAction.setImageDescriptor(DataIcons.DATA_CREATENEW
				.getImageDescriptor());
		newDataRowAction.setId(DataIcons.DATA_CREATENEW.iconName());
		actions.add(newDataRowAction);
		addExistingDatarowAction.setImageDescriptor(DataIcons.DATA_CHECKOUT
				.getImageDescriptor());
		addExistingDatarowAction.setId(DataIcons.DATA_CHECKOUT.iconName());
		actions.add(addExistingDatarowAction);

		importDataRowsAction.setImageDescriptor(DataIcons.DATA_IMPORT
				.getImageDescriptor());
		importDataRowsAction.setId(DataIcons.DATA_IMPORT.iconName());

		actions.add(importDataRowsAction);

		// Export is only added when a paginated query manager exists. In the tree branch of
		// getActions, that requires a non-null query item. Export gets no icon, id or readiness
		// flag here.
		if (pQueryManager != null) {
			ExportDataRowsAction exportAction = new ExportDataRowsAction(
					pQueryManager, mShell, pSelected,
					this.mDataEntryDataAccessContext, queryItem);
			actions.add(exportAction);
		}

		editDataRows.setImageDescriptor(DataIcons.DATA_EDIT
				.getImageDescriptor());
		editDataRows.setId(DataIcons.DATA_EDIT.iconName());
		actions.add(editDataRows);

		removeDataRows.setImageDescriptor(DataIcons.DATA_REMOVE
				.getImageDescriptor());
		removeDataRows.setId(DataIcons.DATA_REMOVE.iconName());
		actions.add(removeDataRows);

		// Remove is disabled when edition is not open. Every other action keeps its enabled state.
		if (!this.mDataUIContext.getDataAccessContext().isDataEditionOpen()) {
			removeDataRows.setEnabled(false);
		}

		return actions;
	}

	@Override
	protected List<IAction> getActions(Object pTableDataInput,
			List<?> pSelectedDataRows) {
		// For example, selecting table rows r1 and r2 gives selectedRowItems of
		// queryItem.getDataRowItem(r1) and queryItem.getDataRowItem(r2). The original list of r1
		// and r2 is passed on unchanged for export.
		if (pTableDataInput instanceof NavigationQueryDataInput) {
			NavigationQueryDataInput tableInput = (NavigationQueryDataInput) pTableDataInput;
			NavigationQueryItem queryItem = null;
			List<NavigationRowItem> selectedRowItems = new ArrayList<NavigationRowItem>();
			queryItem = tableInput.getQueryBasedItem();
			for (Object datarow : pSelectedDataRows) {
				// Each selected element must be an IDataRow, or this cast throws
				// ClassCastException.
				selectedRowItems.add(queryItem
						.getDataRowItem((IDataRow) datarow));
			}

			// The unchecked cast relies on the check above. Every element has already been cast to
			// IDataRow in the loop.
			return this.getActions(queryItem, selectedRowItems,
					queryItem.getPaginatedQueryManagerTable(),
					(List<IDataRow>) pSelectedDataRows);
		} else {

			// Any input that is not a NavigationQueryDataInput must be a NavigationQueryItem or
			// null, otherwise this cast throws ClassCastException.
			NavigationQueryItem queryItem = (NavigationQueryItem) pTableDataInput;

			List<IDataRow> rows = null;
			PaginatedQueryManager dataProvider = null;
			// With a null query item, both the manager and rows stay null, so the private overload
			// adds no export action. The selected list is still passed as row items.
			if (queryItem != null) {
				dataProvider = queryItem.getPaginatedQueryManagerTable();
				rows = new ArrayList<IDataRow>(pSelectedDataRows.size());
				for (Object iNavRow : pSelectedDataRows) {
					// Each selected element must be a NavigationRowItem. Its table-view row is
					// collected for the export action.
					rows.add(((NavigationRowItem) iNavRow).getTableViewDataRow());
				}
			}
			return this.getActions(queryItem,
					(List<NavigationRowItem>) pSelectedDataRows, dataProvider,
					rows);
		}
	}
}
