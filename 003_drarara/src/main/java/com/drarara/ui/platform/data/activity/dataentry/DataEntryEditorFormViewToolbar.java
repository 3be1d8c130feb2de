/*
 * Builds the toolbar actions for the single data row shown in a form. When the viewer input is a
 * NavigationRowDataInput, getActions creates an edit action and a remove action that both target
 * that one row, gives them the readiness flag read from the shared observable, and sets their
 * icons and ids. Any other input yields no actions. createValueChangeListener registers the
 * listener built by the superclass on the readiness observable, and removes it again when the
 * toolbar control is disposed.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.widgets.AbstractViewerActionCompositeFactory;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowDataInput;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;

public class DataEntryEditorFormViewToolbar extends
		AbstractViewerActionCompositeFactory {
	private IDataEntryDataAccessContext mDataEntryDataAccessContext;

	private IDataEntryEditorRowChangeListener mUpdateListener;

	private IObservableValue mCurrentTaskObservable;

	private DataUIContext mDataUIContext;

	private IObservableValue mTaskReadyForActionObservable;

	private Shell mShell;

	public DataEntryEditorFormViewToolbar(
			IDataEntryDataAccessContext pDataAccessContext,
			IDataEntryEditorRowChangeListener pUpdateListener,
			IObservableValue pTaskReadyForActionObservable,
			IObservableValue pCurrentTaskObservable,
			DataUIContext pDataUIContext, Shell pShell) {
		this.mDataUIContext = pDataUIContext;
		this.mDataEntryDataAccessContext = pDataAccessContext;
		this.mUpdateListener = pUpdateListener;
		this.mCurrentTaskObservable = pCurrentTaskObservable;
		this.mTaskReadyForActionObservable = pTaskReadyForActionObservable;
		this.mShell = pShell;

	}

	@Override
	protected IValueChangeListener createValueChangeListener(
			ToolBarManager pManager) {
		final IValueChangeListener listener = super
				.createValueChangeListener(pManager);
		// Registering here means every change of the readiness observable notifies the listener
		// that the superclass built for this toolbar manager.
		this.mTaskReadyForActionObservable.addValueChangeListener(listener);
		// Without this removal the observable would keep holding the listener after the toolbar
		// control is gone.
		pManager.getControl().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent pEvent) {
				DataEntryEditorFormViewToolbar.this.mTaskReadyForActionObservable
						.removeValueChangeListener(listener);
			}
		});
		return listener;
	}

	@Override
	protected List<IAction> getActions(Object pTableDataInput,
			List<?> pTableSelectedDataRows) {
		Object value = pTableDataInput;
		if (value instanceof NavigationRowDataInput) {
			List<IAction> actions = new ArrayList<IAction>();
			NavigationRowDataInput input = (NavigationRowDataInput) value;

			EditDataRowsAction editAction = new EditDataRowsAction(
					this.mShell, this.mDataEntryDataAccessContext,
					this.mCurrentTaskObservable, this.mUpdateListener,
					this.mDataUIContext);
			RemoveDataRowsAction removeAction = new RemoveDataRowsAction(
					this.mShell, this.mDataEntryDataAccessContext,
					this.mCurrentTaskObservable, this.mUpdateListener);
			NavigationRowItem navRowItem = input.getDataRowItem();
			// Each action gets a one-element list holding the form's row, so edit and remove act
			// on exactly that row.
			editAction.setSelectedItems(Arrays
					.asList(new NavigationRowItem[] { navRowItem }));
			removeAction.setSelectedItems(Arrays
					.asList(new NavigationRowItem[] { navRowItem }));
			// The observable must hold a Boolean, because unboxing a null value here throws
			// NullPointerException.
			boolean ready = (Boolean) this.mTaskReadyForActionObservable
					.getValue();
			// Both actions get the same snapshot of readiness. Later changes notify the listener
			// registered in createValueChangeListener.
			editAction.setTaskReadyForAction(ready);
			removeAction.setTaskReadyForAction(ready);

			editAction.setImageDescriptor(DataIcons.DATA_EDIT
					.getImageDescriptor());
			editAction.setId(DataIcons.DATA_EDIT.iconName());
			actions.add(editAction);

			removeAction.setImageDescriptor(DataIcons.DATA_REMOVE
					.getImageDescriptor());
			removeAction.setId(DataIcons.DATA_REMOVE.iconName());
			actions.add(removeAction);

			// Only remove is disabled when the data access context reports that edition is not
			// open. Edit is left as it is, and this method leaves remove's enabled state untouched
			// when edition is open.
			if (!this.mDataUIContext.getDataAccessContext()
					.isDataEditionOpen()) {
				removeAction.setEnabled(false);
			}
			return actions;
		} else {

			// Any other input, including null, returns an immutable empty list, so no actions are
			// offered.
			return Collections.emptyList();
		}
	}
}
