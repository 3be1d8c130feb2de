/*
 * Shows the rows that match a data entry row being created and lets the user create it anyway,
 * edit an existing match, view a match, or go back. The dialog area runs the given match query in
 * a paginated table and binds the table's single selection to mSelectedRow; a listener on that
 * value enables the buttons and relabels the edit button from the selected row's "Status". Each
 * button maps to one of the RET_* return codes. After RET_CHECKOUT_EDIT, checkoutSelected turns
 * the selected match into an editable data entry row, checking it out first when its status is
 * "HUB".
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.activity.dataentry.CheckoutResult;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.SimpleCheckoutCallback;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.editors.ViewEntityDataRowDialog;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.widgets.bo.TableAttributeColumnDef;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.TableQueryViewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class DataEntryMatchesDialog extends TitleAreaDialog {

	// Custom button ids, above IDialogConstants.CLIENT_ID (1024)
	private static final int CHECKOUT_EDIT = 1025;
	private static final int VIEW_SELECTED = 1026;

	// Button id used for the "Back" button
	private static final int BACK_BUTTON_ID = 7;

	/**
	 * Return codes the caller reads from open(); as Window.OK is 0, RET_CHECKOUT_EDIT evaluates to
	 * 1.
	 */
	public static final int RET_CREATE_ANYWAY = Window.OK;

	public static final int RET_CHECKOUT_EDIT = Window.OK + 1;

	public static final int RET_CANCEL_CREATION = 2;

	public static final int RET_BACK = 3;

	private IDataEntryDataRow mCurrentRow;

	/**
	 * Single table selection, kept in sync by the binding made in createDialogArea; null while
	 * nothing is selected.
	 */
	private WritableValue mSelectedRow = new WritableValue(null, IEntityDataRow.class);

	private Query mQuery;

	private IDataEntryDataAccessContext mDataEntryDataAccessContext;

	private DataBindingContext mBindingContext;

	private DataUIContext mDataUIContext;

	private IActivityTask mCurrentTask;

	private IBusinessObject mBusinessObject;

	/**
	 * Receives the change set produced when checkoutSelected checks a row out.
	 */
	private IDataEntryEditorRowChangeListener mUpdateListener;

	private Button mViewButton, mCheckoutEditButton;

	public DataEntryMatchesDialog(Shell pParentShell, IDataEntryDataRow pCurrentRow, Query pQuery,
			IDataEntryDataAccessContext pDataEntryDataAccessContext, DataUIContext pDataUIContext,
			IActivityTask pCurrentTask, IBusinessObject pBusinessObject, IDataEntryEditorRowChangeListener pUpdateListener) {
		super(pParentShell);
		mCurrentRow = pCurrentRow;
		mQuery = pQuery;
		mDataEntryDataAccessContext = pDataEntryDataAccessContext;
		mDataUIContext = pDataUIContext;
		mCurrentTask = pCurrentTask;
		mBusinessObject = pBusinessObject;
		mUpdateListener = pUpdateListener;
	}

	@Override
	protected Point getInitialSize() {
		return DialogSizeUtils.LARGE_DIALOG_SIZE;
	}

	@Override
	protected Control createDialogArea(Composite pParent) {
		mBindingContext = new DataBindingContext();

		// The superclass composite already has a grid layout, which is why the viewer gets
		// GridData to fill all of the space.
		Composite parentContent = (Composite) super.createDialogArea(pParent);
		getShell().setText(Messages.getString("DataEntryMatches_Title", RWT.getLocale()));
		setTitle(Messages.getString("DataEntryMatches_PageTitle", RWT.getLocale()));
		setMessage(Messages.getString("DataEntryMatches_PageMessage", RWT.getLocale()));

		TableQueryViewer qryViewer = new TableQueryViewer(new PaginatedQueryManager(
				mDataEntryDataAccessContext.getDataManager()));
		qryViewer.createContent(parentContent).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Columns come from the entity's default table view of the current row, resolved against
		// the view of the match query.
		final ITableView defTableView = mCurrentRow.getView().getEntity().getDefaultTableView();
		List<ISelectExprColumnDef> allColumns = TableAttributeColumnDef.getColumnsDefs(
				mDataEntryDataAccessContext.getExpressionBuilder(), mDataEntryDataAccessContext.getDataAccessModel(),
				defTableView, mQuery.getView());

		// Both extra expressions must be selected, as the selection listener reads "Status" and
		// checkoutSelected reads "Status" and the golden ID from the selected row.
		List<String> additionalExprs = new ArrayList<String>();
        // Add Status column so the SDL status can be displayed
        additionalExprs.add("Status");
        // Add golden ID column
        additionalExprs.add(DataAccessModelConstants.getGoldenIDAttrName(mQuery.getView()));
        
		qryViewer.setAdditionalSelectExprs(additionalExprs);
		qryViewer.displayQuery(mQuery, allColumns, mDataEntryDataAccessContext, null, null);

		qryViewer.getColumnViewer().addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				viewSelected();
			}

		});

		// Buttons are created after the dialog area, so they are still null if the binding below
		// fires before the button bar exists.
		mSelectedRow.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				Object selected = mSelectedRow.getValue();
				if (mCheckoutEditButton != null) {
					mCheckoutEditButton.setEnabled(selected != null);
					// A "HUB" row must be checked out before editing, so its button reads
					// Checkout/Edit; any other selected row gets the plain Edit label.
					if (selected != null && ((IEntityDataRow) selected).getValue("Status").equals("HUB")) {
						mCheckoutEditButton.setText(Messages.getString("DataEntryMatches_Checkout_Edit_Button", RWT.getLocale()));
					} else {
						mCheckoutEditButton.setText(Messages.getString("DataEntryMatches_Edit_Button", RWT.getLocale()));
					}
				}
				if (mViewButton != null) {
					mViewButton.setEnabled(selected != null);
				}
			}
		});

		// Binds the viewer's single selection to mSelectedRow, so every selection change reaches
		// the listener above.
		mBindingContext.bindValue(ViewersObservables.observeSingleSelection(qryViewer.getColumnViewer()), mSelectedRow);
		return parentContent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite pParent) {
		// All four buttons are passed true as default; the view and edit buttons start disabled
		// until a row is selected.
		createButton(pParent, IDialogConstants.OK_ID, Messages.getString("DataEntryMatches_Anyway_Button", RWT.getLocale()), true);
		mCheckoutEditButton = createButton(pParent, CHECKOUT_EDIT, Messages.getString("DataEntryMatches_Checkout_Edit_Button", RWT.getLocale()), true);
		mCheckoutEditButton.setEnabled(false);
		mViewButton = createButton(pParent, VIEW_SELECTED, Messages.getString("DataEntryMatches_View_Button", RWT.getLocale()), true);
		mViewButton.setEnabled(false);
		createButton(pParent, BACK_BUTTON_ID, Messages.getString("DataEntryMatches_Back_Button", RWT.getLocale()), true);
	}

	@Override
	protected void buttonPressed(int pButtonId) {
		switch (pButtonId) {
		case IDialogConstants.OK_ID:
			// okPressed stores Window.OK and closes, then the code is set again to
			// RET_CREATE_ANYWAY, which has the same value.
			super.buttonPressed(IDialogConstants.OK_ID);
			setReturnCode(RET_CREATE_ANYWAY);
			break;
		case CHECKOUT_EDIT:
			// Closes through the cancel path, which stores Window.CANCEL; that has the same value
			// 1 as RET_CHECKOUT_EDIT, so the caller still sees RET_CHECKOUT_EDIT.
			setReturnCode(RET_CHECKOUT_EDIT);
			super.buttonPressed(IDialogConstants.CANCEL_ID);
			break;
		case BACK_BUTTON_ID:
			// The close goes through the cancel path, and RET_BACK is set afterwards so that it
			// replaces the Window.CANCEL code.
			super.buttonPressed(IDialogConstants.CANCEL_ID);
			setReturnCode(RET_BACK);
			break;
		// Viewing keeps this dialog open; the view dialog is opened as a child of this shell.
		case VIEW_SELECTED:
			viewSelected();
			break;
		}
	}

	/**
	 * Does nothing when no row is selected, so a double click on empty space is ignored.
	 */
	private void viewSelected() {
		Object obj = mSelectedRow.getValue();
		if (obj != null && obj instanceof IEntityDataRow) {
			IEntityDataRow sdlSelectedRow = (IEntityDataRow) obj;
			ViewEntityDataRowDialog viewRow = new ViewEntityDataRowDialog(getShell(),
					mDataEntryDataAccessContext, mDataUIContext);
			viewRow.initDialog(sdlSelectedRow);
			viewRow.open();
		}
	}

	/**
	 * Needs a selected row, else it throws IllegalStateException. A "HUB" row is looked up in the
	 * golden view by its golden ID, for example "GID = :GID" with {GID: 42}; exactly one hit is
	 * checked out under the current task and the business object, listeners get the change set,
	 * and the checked-out copy is returned. Zero or several hits raise a RuntimeException. Any
	 * other status means the row is already in data entry, so it is fetched from the task service
	 * by the same golden ID.
	 */
	public IEntityDataRow checkoutSelected() {
		Object obj = mSelectedRow.getValue();
		if (obj != null && obj instanceof IEntityDataRow) {
			IEntityDataRow sdlSelectedRow = (IEntityDataRow) obj;
			final String status = (String) sdlSelectedRow.getValue("Status");
			final String goldenIDAttrName = DataAccessModelConstants.getGoldenIDAttrName(sdlSelectedRow.getView());
			final Object goldenIDValue = sdlSelectedRow.getValue(goldenIDAttrName);
			if (status.equals("HUB")) {
				Query queryGD = new Query(mDataEntryDataAccessContext.getDataAccessModel().getGoldenView(sdlSelectedRow.getEntity()));
				queryGD.appendCondition(new QueryCondition(goldenIDAttrName + " = :" + goldenIDAttrName, Collections
						.singletonMap(goldenIDAttrName, goldenIDValue)));
				// Golden ID values are expected to be unique, so any count other than one is
				// treated as an error below.
				List<IDataRow> rowsToCheckout = mDataEntryDataAccessContext.getDataManager().getAllRows(queryGD);
				if (rowsToCheckout.size() == 1) {
					CheckoutResult checkoutResult = getDataEntryTaskService()
							.checkout(mCurrentTask.getTaskUUID(), ListUtil.filterInstanceOf(rowsToCheckout, IEntityDataRow.class), mBusinessObject,
									null, null, new SimpleCheckoutCallback(), new LazySemProgressMonitor());
					mUpdateListener.fireDataRowUpdateEvent(checkoutResult.getChangeSet());
					return checkoutResult.getCheckedOutRow((IEntityDataRow) rowsToCheckout.get(0));
				}
				throw new RuntimeException("Wrong number of row to checkout!");
			}
			// Already in sdl
			return getDataEntryTaskService().getDataEntryRow(mCurrentTask.getTaskUUID(),
					mDataEntryDataAccessContext.getDataAccessModel().getDataEntryView(sdlSelectedRow.getEntity()),
					goldenIDValue, Collections.EMPTY_LIST);
		}
		throw new IllegalStateException("checkoutSelected should not be called when there is no selected row");
	}
	
	/**
	 * Closing the window with its close control acts like Back. Returning false stops JFace's own
	 * close handling, which would otherwise apply a different return code.
	 */
	@Override
	protected boolean canHandleShellCloseEvent() {
		super.buttonPressed(IDialogConstants.CANCEL_ID);
		setReturnCode(RET_BACK);
		return false;
	}

	protected IDataEntryTaskService getDataEntryTaskService() {
		return mDataEntryDataAccessContext.getDataEntryTaskService();
	}
}
