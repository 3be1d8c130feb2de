/*
 * Shows a modal, resizable dialog in which the user picks one record of a view from a paginated,
 * sortable table; the pick is read with getSelectedRow after open returns. createDialogArea builds
 * a TableQueryViewer over a PaginatedQueryManager, displays a query over the view, and binds the
 * viewer's single selection to mSelectedRow. That value sets whether OK is enabled and lets a
 * double-click confirm. close disposes the binding context and the query manager created there.
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.columnviewer.SimpleViewerColDefChooser;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;
import com.drarara.ui.platform.data.widgets.bo.TableAttributeColumnDef;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.SemQLDataAccessOrderByChooser;
import com.drarara.ui.platform.data.widgets.query.TableQueryViewer;

import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class DataEntryRowPickerDialog extends TrayDialog {

	private IDataAccessContext mDataAccessContext;
	private IView mView;
	/**
	 * Holds the row selected in the table, or null when nothing is selected; the binding set up in
	 * createDialogArea keeps it in step with the viewer.
	 */
	private WritableValue mSelectedRow = new WritableValue(null, IEntityDataRow.class);
	private ITableView mTableView;

	/** the binding context. */
	private DataBindingContext mBindingContext;
	/**
	 * Created in createDialogArea and disposed in close; it stays null if the dialog area was
	 * never built.
	 */
	private PaginatedQueryManager queryManager;

	/**
	 * Constructor.
	 * 
	 * @param pShell
	 *            the parent shell
	 * @param pContext
	 *            the data access context to use
	 * @param pView
	 *            the view to use
	 */
	protected DataEntryRowPickerDialog(Shell pShell, final IDataAccessContext pContext, final IView pView) {
		super(pShell);
		// Adds maximize and resize to the default shell style so the large table can be enlarged.
		setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
		mDataAccessContext = pContext;
		mView = pView;
		// Blocking makes open return only after the dialog closes, so the caller can read
		// getSelectedRow right after it.
		this.setBlockOnOpen(true);
	}

	@Override
	protected Point getInitialSize() {
		return DialogSizeUtils.LARGE_DIALOG_SIZE;
	}

	/**
	 * Performs the following actions:
	 * <ul>
	 * <li>Invokes the super method.</li>
	 * <li>Creates a query viewer and sets the query on the view</li>
	 * <li>Adds a double click listener on the query viewer.</li>
	 * <li>Initializes the bindings on table view selection.</li>
	 * </ul>
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected Control createDialogArea(Composite pParent) {
		getShell().setText(Messages.getString("DataEntryRowPickerDialog_Title", RWT.getLocale())); //$NON-NLS-1$
		mBindingContext = new DataBindingContext();
		// Parent dialog area created with the dialog layout.
		Composite parent = (Composite) super.createDialogArea(pParent);
		GridLayoutFactory.fillDefaults().applyTo(parent);

		queryManager = new PaginatedQueryManager(mDataAccessContext.getDataManager()); 
		final TableQueryViewer queryViewer = new TableQueryViewer(queryManager);
		
		
		// Columns come from the entity's default table view, while the attribute provider below is
		// still built against mView.
		mTableView = mView.getEntity().getDefaultTableView();

		List<ISelectExprColumnDef> allColumns = TableAttributeColumnDef.getColumnsDefs(mDataAccessContext.getExpressionBuilder(), mDataAccessContext.getDataAccessModel(), mTableView, mView);

		queryViewer.setPack(true);
		// Set order by criteria chooser
		SemQLDataAccessOrderByChooser orderByChooser = new SemQLDataAccessOrderByChooser(pParent.getShell());

		final SemQLDataAccessAttrProvider attrProvider = new SemQLDataAccessAttrProvider(mView, mDataAccessContext.getDataAccessSecurityProvider());
		final SemQLDataAccessAttrLabelProvider labelProvider = new SemQLDataAccessAttrLabelProvider(mDataAccessContext.getDataAccessModel());
		orderByChooser.setAttrProvider(attrProvider);
		orderByChooser.setLabelProvider(labelProvider);

		queryViewer.setOrderByCriteriaChooser(orderByChooser);

		// Set column selection chooser
		SimpleViewerColDefChooser columnChooser = new SimpleViewerColDefChooser(pParent.getShell(), allColumns);

		queryViewer.setColumnChooser(columnChooser);

		Control composite = queryViewer.createContent(parent);
		// Expects the viewer content to be a Composite whose second child is a bar laid out with a
		// GridLayout, and narrows that bar's horizontal margin to 2 pixels; any other structure
		// fails the casts here.
		Composite bar = (Composite) ((Composite) composite).getChildren()[1];
		GridLayout layout = (GridLayout) bar.getLayout();
		layout.marginWidth = 2;
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

		// The query is built from the view alone, so the table starts with that view's records;
		// the last two displayQuery arguments are left null.
		Query q = new Query(mView);
		queryViewer.displayQuery(q, allColumns, mDataAccessContext, null, null);
		queryViewer.getColumnViewer().addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				// A double-click confirms like OK, but only when a row is selected, which matches
				// the OK button's enabled state.
				if (getSelectedRow() != null) {
					okPressed();
				}
			}
		});
		// Selection changes in the viewer update mSelectedRow. The value listener added in
		// createButtonsForButtonBar, which JFace calls after createDialogArea, reacts to those
		// updates.
		mBindingContext.bindValue(ViewersObservables.observeSingleSelection(queryViewer.getColumnViewer()), mSelectedRow);

		return parent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite pParent) {
		super.createButtonsForButtonBar(pParent);
		mSelectedRow.addValueChangeListener(new IValueChangeListener() {

			/**
			 * Enables or disables the OK button upon the selection of the table :
			 * The button is enabled if a record was selected.
			 * 
			 * {@inheritDoc}
			 */
			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				getButton(IDialogConstants.OK_ID).setEnabled(mSelectedRow.getValue() != null);
			}
		});
		// Sets the starting state, because the listener only fires on later changes; with no
		// selection, OK starts disabled.
		getButton(IDialogConstants.OK_ID).setEnabled(mSelectedRow.getValue() != null);
	}

	public IEntityDataRow getSelectedRow() {
		return (IEntityDataRow) mSelectedRow.getValue();
	}

	@Override
	public boolean close() {
		// Both fields stay null if close runs before createDialogArea, so each one is checked
		// first.
		if (mBindingContext != null) {
			mBindingContext.dispose();
		}
		if (queryManager != null) {
			queryManager.dispose();
		}
		return super.close();
	}
}
