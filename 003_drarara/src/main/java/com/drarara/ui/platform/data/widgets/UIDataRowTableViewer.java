/*
 * Shows the rows of a query in a paginated table and opens a row on double-click. createContent
 * only builds an empty holder composite, so it must run before the first doSetInput. Each
 * doSetInput call then removes the holder's children and rebuilds the table viewer, the order-by
 * chooser and the column chooser, fills them, and passes the input's query to the viewer. The
 * query manager comes from a navigation input when there is one; otherwise this viewer creates its
 * own and disposes it on the next rebuild or on dispose. The current input is kept in an
 * observable value that double-click handling and the optional center toolbar composite read.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.ui.IComponentDefinitionTable;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.ActionToolbarViewer;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.commons.util.widgets.columnviewer.SimpleViewerColDefChooser;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryDataInput;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;
import com.drarara.ui.platform.data.widgets.bo.IComponentDefinitionTableExtended;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.SemQLDataAccessOrderByChooser;
import com.drarara.ui.platform.data.widgets.query.TableQueryViewer;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.viewers.IViewerObservableList;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * {@link IUIComponentViewer} to display and open the rows of a list. Use a
 * {@link PaginatedQueryManager} to retrieve the data.
 * 
 */
public class UIDataRowTableViewer
		extends
		AbstractUIComponentViewer<IComponentDefinitionTable, IUIDataInput> {
	/**
	 * Replaced with a new viewer on every input, so callers of getTableQueryViewer should not keep
	 * an old reference.
	 */
	private TableQueryViewer mViewer;
	private Composite mGlobalComposite;
	/**
	 * Pack flag from the constructor, applied again to each recreated viewer.
	 */
	private boolean mPack;

	/**
	 * Table viewer whose toolbar also shows the pagination widget and a center composite built by
	 * a factory, bound to the component input and to the table's multi-selection.
	 */
	private final class QueryViewerWithCenterComposite extends
			TableQueryViewer {
		private final IViewerActionCompositeFactory mCenterCompositeFactory;
		/**
		 * The outer viewer's input observable, so the center composite and context menu follow
		 * each new input set at the end of doSetInput.
		 */
		private IObservableValue mTableCompInputObservable;

		private QueryViewerWithCenterComposite(
				PaginatedQueryManager pPaginatedQueryManager,
				IViewerActionCompositeFactory pCenterCompositeFactory,
				IObservableValue pTableInputObservable) {
			super(pPaginatedQueryManager);
			mCenterCompositeFactory = pCenterCompositeFactory;
			mTableCompInputObservable = pTableInputObservable;
		}

		@Override
		public Control createContent(Composite pParent) {
			ActionToolbarViewer tViewer = new ActionToolbarViewer(getToolkit(),
					true);
			// The table is built first, because the pagination widget and the center composite
			// both need the column viewer that doCreateContent creates.
			final Control control = doCreateContent(pParent, tViewer);
			tViewer.enablePaginationWidget(mPaginatedQueryManager);
			// One selection observable serves both the center composite and the context menu, so
			// both act on the same selected rows.
			final IViewerObservableList selectionObservables = ViewersObservables
					.observeMultiSelection(getColumnViewer());
			final Composite centerComp = mCenterCompositeFactory
					.createComposite(tViewer.getActionCompositeHolder(),
							mTableCompInputObservable, selectionObservables);
			mCenterCompositeFactory.registerContextMenu(getColumnViewer(),
					mTableCompInputObservable, selectionObservables);
			// Lets the center composite stretch across the toolbar's action holder.
			centerComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			return control;
		}
	}

	/** The input managed by this component. */
	private WritableValue mTableObservableInput = new WritableValue();

	/**
	 * Either borrowed from a navigation item or created here; mDisposeQueryManager tells which.
	 */
	private PaginatedQueryManager mQueryManagerTable;

	/**
	 * True only when this viewer created mQueryManagerTable itself, so a borrowed manager is never
	 * disposed here.
	 */
	private boolean mDisposeQueryManager = false;
	private SemQLDataAccessOrderByChooser mOrderByCriteriaChooser;
	private SimpleViewerColDefChooser mColumnChooser;

	/**
	 * Constructor
	 */
	public UIDataRowTableViewer(UICompContext pUIComponentContext,
			IComponentDefinitionTable pComponentDef,
			boolean pPack) {
		super(pUIComponentContext, pComponentDef);
		mPack = pPack;
	}

	@Override
	public void createContent(Composite pParent) {
		// Margins and spacing are zero so the rebuilt table fills the holder completely.
		mGlobalComposite = getContext().createComposite(pParent);
		GridLayoutFactory.fillDefaults().margins(0, 0).spacing(0, 0)
				.applyTo(mGlobalComposite);
		mGlobalComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * Edit the {@link IDataRow} according to the {@link IItem} used as input.
	 */
	private void editDataRow(IDataRow pDataRow) {
		// With data edition open the item for the row is passed to the handler's double-click
		// path; otherwise it is only shown through displayObject.
		if (getContext().getDataAccessContext().isDataEditionOpen()) {
			getContext().getOpenItemHandler().doubleCliked(
					((IUIDataInput) mTableObservableInput.getValue())
							.getItemToOpen(pDataRow));
		} else {
			openDataRow(pDataRow);
		}
	}

	/**
	 * Display the {@link IDataRow} according to the {@link IItem} used as input.
	 */
	private void openDataRow(IDataRow pDataRow) {
		getContext()
				.getOpenItemHandler()
				.displayObject(
						((IUIDataInput) mTableObservableInput.getValue())
								.getItemToOpen(pDataRow));
	}

	@Override
	protected DataUIComponentContext getContext() {
		// Assumes the context given to the constructor is a DataUIComponentContext; any other
		// context type fails this cast.
		return (DataUIComponentContext) super.getContext();
	}

	/**
	 * Returns TRUE as soon as one column has the HYP display type; a null or empty list gives
	 * FALSE, which turns off table markup in doSetInput.
	 */
	private Boolean isUrlEnabled(List<ISelectExprColumnDef> allColumns) {
		if (allColumns != null) {
			for (ISelectExprColumnDef iSelectExprColumnDef : allColumns) {
				if (IViewerColumnDef.DisplayType.HYP
						.equals(iSelectExprColumnDef.getDisplayType())) {
					return Boolean.TRUE;
				}
			}
		}

		return Boolean.FALSE;
	}

	@Override
	protected void doSetInput(IUIDataInput pInput) {
		PaginatedQueryManager paginatedQueryManager = null;

		// Only navigation inputs supply their own query manager; for any other input it stays null
		// and recreateTableViewer creates one.
		if (pInput instanceof NavigationQueryDataInput) {
			NavigationQueryItem baseItem = ((NavigationQueryDataInput) pInput)
					.getQueryBasedItem();
			paginatedQueryManager = baseItem.getPaginatedQueryManagerTable();
		}
		IViewerActionCompositeFactory centerCompositeFactory = null;
		List<ISelectExprColumnDef> allColumns = null;
		// A plain table definition gives no center composite and null columns, so the table has no
		// hyperlink markup and the column chooser gets null.
		if (mComponentDef instanceof IComponentDefinitionTableExtended) {
			IComponentDefinitionTableExtended extendedCompDef = (IComponentDefinitionTableExtended) mComponentDef;
			centerCompositeFactory = extendedCompDef
					.getCenterCompositeFactory();
			allColumns = ((IComponentDefinitionTableExtended) mComponentDef)
					.getAvailableColumns();
		}
		// Must come before the chooser setup below, because the rebuild replaces
		// mOrderByCriteriaChooser and mColumnChooser with new instances.
		recreateTableViewer(paginatedQueryManager, centerCompositeFactory);
		// RAP table markup is turned on only when some column shows hyperlinks, while markup
		// validation is turned off in every case.
		mViewer.getTableViewer()
				.getTable()
				.setData("org.eclipse.rap.rwt.markupEnabled",
						isUrlEnabled(allColumns));
		mViewer.getTableViewer()
				.getTable()
				.setData("org.eclipse.rap.rwt.markupValidationDisabled",
						Boolean.TRUE);
		final Query query = pInput.getAdapter(Query.class);
		// Sort attributes are offered from the query's view, filtered through the data-access
		// security provider.
		SemQLDataAccessAttrProvider attrProvider = new SemQLDataAccessAttrProvider(
				query.getView(), getContext().getDataAccessContext()
						.getDataAccessSecurityProvider());
		SemQLDataAccessAttrLabelProvider labelProvider = new SemQLDataAccessAttrLabelProvider(
				getContext().getDataAccessContext().getDataAccessModel());
		mOrderByCriteriaChooser.setAttrProvider(attrProvider);
		mOrderByCriteriaChooser.setLabelProvider(labelProvider);
		mColumnChooser.setAllColumns(allColumns);
		// Preference keys are derived from the input and the data access context, so sort order
		// and column choices are stored per input.
		final String sortPrefKey = DataPreferenceHelper.getInputSortPreferenceKey(pInput,
				getContext().getDataAccessContext());
		final String colPrefKey = DataPreferenceHelper.getInputColumnPreferenceKey(pInput,
						getContext().getDataAccessContext());
		mViewer.displayQuery(query, allColumns, getContext(), sortPrefKey,
				colPrefKey);
		// Set last, so observers such as the center composite see the new input only after its
		// query is displayed.
		mTableObservableInput.setValue(pInput);
	}

	private void recreateTableViewer(PaginatedQueryManager paginatedQueryManager,
			IViewerActionCompositeFactory centerCompositeFactory) {
		// Removes the previous table and toolbar before the new viewer adds its own controls to
		// the holder.
		for (Control dispose : mGlobalComposite.getChildren()) {
			dispose.dispose();
		}
		// Frees the manager created for the previous input; on the first call the flag is false,
		// so the still-null field is not touched.
		if (mDisposeQueryManager) {
			mQueryManagerTable.dispose();
		}
		if (paginatedQueryManager != null) {
			mDisposeQueryManager = false;
			mQueryManagerTable = paginatedQueryManager;
		} else {
			mDisposeQueryManager = true;
			mQueryManagerTable = new PaginatedQueryManager(getContext()
					.getDataAccessContext().getDataManager());
		}
		if (centerCompositeFactory != null) {
			// The center composite variant is used only when the component definition supplies a
			// factory.
			mViewer = new QueryViewerWithCenterComposite(mQueryManagerTable,
					centerCompositeFactory, mTableObservableInput);
		} else {
			mViewer = new TableQueryViewer(mQueryManagerTable);
		}
		mViewer.setToolkit(getContext());
		// Fresh choosers are made for each rebuild with the holder's shell as parent; doSetInput
		// gives them their providers and columns afterwards.
		mOrderByCriteriaChooser = new SemQLDataAccessOrderByChooser(
				mGlobalComposite.getShell());
		mViewer.setOrderByCriteriaChooser(mOrderByCriteriaChooser);
		mColumnChooser = new SimpleViewerColDefChooser(
				mGlobalComposite.getShell(), Collections.EMPTY_LIST);
		mViewer.setColumnChooser(mColumnChooser);
		Control composite = mViewer.createContent(mGlobalComposite);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		mViewer.setPack(mPack);
		// Only the first selected element is used, and only when it is an IDataRow; other
		// selections are ignored.
		if (mComponentDef.hasDoubleClickListener()) {
			mViewer.getColumnViewer().addDoubleClickListener(
					new IDoubleClickListener() {

						@Override
						public void doubleClick(DoubleClickEvent pEvent) {
							final StructuredSelection selection = (StructuredSelection) pEvent
									.getSelection();
							Object firstSelectedItem = selection
									.getFirstElement();
							if (firstSelectedItem != null
									&& firstSelectedItem instanceof IDataRow) {
								IDataRow dataRow = (IDataRow) firstSelectedItem;
								editDataRow(dataRow);
							}
						}
					});
		}
		// Force a layout of the recreated content.
		mGlobalComposite.layout(true);
	}

	public TableQueryViewer getTableQueryViewer() {
		return mViewer;
	}

	@Override
	public void refresh() {
		super.refresh();
		// Reloads the data through whichever query manager the last input set up.
		mQueryManagerTable.refreshData();
	}

	@Override
	public Control getControl() {
		return mGlobalComposite;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Only an owned manager is disposed; a borrowed one stays with the navigation item that
		// supplied it.
		if (mDisposeQueryManager) {
			mQueryManagerTable.dispose();
		}
		mGlobalComposite.dispose();
		mTableObservableInput.dispose();
	}
}
