/*
 * Wizard page where the user picks which rows of a table view to check out for data entry.
 * createControl builds the paginated query viewer, the sort and column choosers and a radio group
 * of selection types, and it must run before setCheckoutSource, which uses those objects.
 * setCheckoutSource picks the view for the chosen source, builds the query and its columns, and
 * hands them to the viewer. For rejected data it also adds error columns and a tree factory. The
 * page's complete flag follows the radio choice, the viewer selection and the loaded page, and
 * getRowsToCheckout and getRootCheckoutCount read the result the same way.
 */
package com.drarara.ui.platform.data.activity.dataentry.checkout;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.ITableAttribute;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.commons.util.widgets.columnviewer.SimpleViewerColDefChooser;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;
import com.drarara.ui.platform.data.widgets.bo.TableAttributeColumnDef;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.QueryViewerSelectionType;
import com.drarara.ui.platform.data.widgets.query.QueryViewerSelectionUtil;
import com.drarara.ui.platform.data.widgets.query.SemQLDataAccessOrderByChooser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.viewers.IViewerObservableList;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DECheckoutSelectRecordsPage extends WizardPage {
	/**
	 * Created in createControl and disposed in dispose.
	 */
	private DataBindingContext mBindingContext;

	private IDataAccessContext mDataAccessContext;

	private DECheckoutQueryViewer mQueryViewer;

	private PaginatedQueryManager mQueryManager;

	/**
	 * Observed selection of the radio group; holds a QueryViewerSelectionType and starts as
	 * ALL_FILTERED.
	 */
	private IObservableValue mSelectionType;

	private SemQLDataAccessOrderByChooser mOrderByCriteriaChooser;

	private SimpleViewerColDefChooser mColumnChooser;

	/**
	 * Root condition that setCheckoutSource ANDs with the condition for the chosen source.
	 */
	private QueryCondition mBOCondition;

	/**
	 * Its entity picks the views to query, and its attributes supply the columns.
	 */
	private ITableView mTableView;

	/**
	 * Of the four arguments, only the context, the table view and the root condition are kept; the
	 * page name is the simple class name.
	 */
	protected DECheckoutSelectRecordsPage(final IDataAccessContext pDataAccessContext, final ITableView pTableView,
			final QueryCondition pBORootCondition, final IPublisher pDataEntryPublisher) {
		super(DECheckoutSelectRecordsPage.class.getSimpleName());
		mDataAccessContext = pDataAccessContext;
		mTableView = pTableView;
		mBOCondition = pBORootCondition;
	}

	/**
	 * Returns true as soon as one column has the HYP display type; a null or empty list gives
	 * false.
	 */
	private boolean isUrlEnabled(final List<ISelectExprColumnDef> pAllColumns) {
		if (pAllColumns != null) {
			for (final ISelectExprColumnDef iSelectExprColumnDef : pAllColumns) {
				if (IViewerColumnDef.DisplayType.HYP.equals(iSelectExprColumnDef.getDisplayType())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControl(final Composite pParent) {

		// The radio group is created first so that mSelectionType exists before the listeners
		// below read it.
		final RadioButtonGroup radioGroup = new RadioButtonGroup();
		mSelectionType = radioGroup.observeSelection();

		setTitle(Messages.getString("DECheckoutSelectRecordsPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("DECheckoutSelectRecordsPage_Description", RWT.getLocale()));

		mBindingContext = new DataBindingContext();

		final Composite pageContent = new Composite(pParent, SWT.NONE);
		final GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 5;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		pageContent.setLayout(layout);
		setControl(pageContent);

		// This manager is shared with the viewer and is also the source for the current page rows,
		// the first index and the record count.
		mQueryManager = new PaginatedQueryManager(mDataAccessContext.getDataManager());
		mQueryViewer = new DECheckoutQueryViewer(mQueryManager);
		mQueryViewer.setPack(true);
		mQueryViewer.setWithBackground(false);
		mOrderByCriteriaChooser = new SemQLDataAccessOrderByChooser(pParent.getShell());
		mQueryViewer.setOrderByCriteriaChooser(mOrderByCriteriaChooser);
		mColumnChooser = new SimpleViewerColDefChooser(pParent.getShell(), Collections.emptyList());
		mQueryViewer.setColumnChooser(mColumnChooser);

		// -- UI
		final Control composite = mQueryViewer.createContent(pageContent);
		// Turns on RAP markup in the viewer control so cell text may carry markup, and turns off
		// markup validation on the next line.
		mQueryViewer.getColumnViewer().getControl().setData("org.eclipse.rap.rwt.markupEnabled", Boolean.valueOf(true));
		mQueryViewer.getColumnViewer().getControl().setData("org.eclipse.rap.rwt.markupValidationDisabled", Boolean.TRUE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL));

		final IViewerObservableList selectionList = ViewersObservables.observeMultiSelection(mQueryViewer
				.getColumnViewer());
		selectionList.addListChangeListener(new IListChangeListener() {
			@Override
			public void handleListChange(final ListChangeEvent pEvent) {
				// Any non-empty selection switches the radio to SELECTED_RECORDS, so the user need
				// not pick that option by hand.
				if (!selectionList.isEmpty()) { // ease the selection
					mSelectionType.setValue(QueryViewerSelectionType.SELECTED_RECORDS);
				}
				// The page is complete unless the mode is SELECTED_RECORDS and no selected row
				// belongs to the query's view.
				DECheckoutSelectRecordsPage.this.setPageComplete(!QueryViewerSelectionType.SELECTED_RECORDS
						.equals(mSelectionType.getValue()) || !getSelectedDataRows().isEmpty());
			}
		});

		// Selection composite
		final Composite selectionTypComposite = QueryViewerSelectionUtil.createSelectionComposite(pageContent,
				radioGroup);
		selectionTypComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// binding
		mSelectionType.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(final ValueChangeEvent pEvent) {
				// Applies the same completeness rule when the radio choice changes.
				DECheckoutSelectRecordsPage.this.setPageComplete(!QueryViewerSelectionType.SELECTED_RECORDS
						.equals(mSelectionType.getValue()) || !getSelectedDataRows().isEmpty());
			}
		});
		// Set after the listener is added, so the listener runs and marks the page complete for
		// the default mode.
		mSelectionType.setValue(QueryViewerSelectionType.ALL_FILTERED);

		// Recomputed when the observables it reads change, and its value is pushed to
		// setPageComplete.
		final ComputedValue pageCompleteObservable = new ComputedValue(Boolean.class) {
			@Override
			protected Object calculate() {
				final boolean selectionEmpty = selectionList.isEmpty();
				final boolean pageEmpty = mQueryManager.getDataRows().isEmpty();
				// The query counts as empty only when the loaded page is empty at first index 0.
				// An empty page at index 50 does not count, so ALL_FILTERED stays complete there.
				final boolean queryEmpty = pageEmpty
						&& ((Long) mQueryManager.getFirstElementIndexObservable().getValue()).longValue() == 0L;

				if (mSelectionType.getValue() == QueryViewerSelectionType.SELECTED_RECORDS) {
					return !selectionEmpty;

				} else if (mSelectionType.getValue() == QueryViewerSelectionType.CURRENT_PAGE) {
					return !pageEmpty;

				} else if (mSelectionType.getValue() == QueryViewerSelectionType.ALL_FILTERED) {
					return !queryEmpty;

				}
				// Any other selection type, or none, keeps the page incomplete.
				return false;

			}
		};

		pageCompleteObservable.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(final ValueChangeEvent pEvent) {
				final Boolean complete = (Boolean) pageCompleteObservable.getValue();
				setPageComplete(complete);
			}
		});
		// The listener fires only on changes, so the first value is applied here by hand.
		final Boolean complete = (Boolean) pageCompleteObservable.getValue();
		setPageComplete(complete);

	}

	/**
	 * Picks the view by type code for the source and adds a filter for it. MASTER_RECORDS uses MD
	 * and filters by publisher when a code is given; GOLDEN_RECORDS uses GD with no extra filter.
	 * The two rejected sources use SD or GI, keep only rows whose Status is ERROR, and use an
	 * error tree factory built on the matching error lineage.
	 */
	public void setCheckoutSource(final DECheckoutSource pDECheckoutSource, final String pPublisherCode) {
		final IEntity entity = mTableView.getEntity();
		final IEntityViewMapping viewMapping = mDataAccessContext.getDataAccessModel().getEntityViewMapping(entity);
		IView checkoutSourceView = null;
		QueryCondition baseCondition = null;

		boolean isError = false;
		AbstractTreeFactory factory = null;
		IView errorView = null;

		switch (pDECheckoutSource) {
		case MASTER_RECORDS:
			checkoutSourceView = viewMapping.getViewByType("MD");
			if (pPublisherCode != null) {
				baseCondition = new QueryCondition("PublisherID = :DE_PUBID", Collections
						.singletonMap("DE_PUBID", (Object) pPublisherCode));
			}
		break;

		case GOLDEN_RECORDS:
			checkoutSourceView = viewMapping.getViewByType("GD");
			baseCondition = null;
		break;

		case REJECTED_SOURCE_DATA:
			checkoutSourceView = viewMapping.getViewByType("SD");
			baseCondition = new QueryCondition("Status = 'ERROR'", null);

			isError = true;
			factory = new ErrorTreeFactory(mDataAccessContext.getDataManager(), "SD", "SourceErrors");

			// The error view is the target of the lineage node; the error columns below are built
			// on it.
			errorView = checkoutSourceView.getLineageNode("SourceErrors").getToView();
		break;
		case REJECTED_GOLDEN_DATA:
			checkoutSourceView = viewMapping.getViewByType("GI");
			baseCondition = new QueryCondition("Status = 'ERROR'", null);

			isError = true;
			factory = new ErrorTreeFactory(mDataAccessContext.getDataManager(), "GI", "PostConsolidationErrors");

			errorView = checkoutSourceView.getLineageNode("PostConsolidationErrors").getToView();
		break;
		default:
			// An unlisted source leaves checkoutSourceView null.
			break;
		}

		final Query query = new Query(checkoutSourceView);
		// Only rows that may be checked out are queried.
		query.setLimitToCheckoutable(true);

		if (isError) {
			mQueryViewer.setTreeFactory(factory);

			// Error rows are sorted by BatchID, newest batch first.
			query.setOrderBy(Arrays.asList(OrderByCriteria.desc("BatchID")));
		} else {
			mQueryViewer.setTreeFactory(AbstractTreeFactory.DEFAULT);
		}

		// The root condition and the source condition are combined; the result is appended only
		// when it is non-null.
		final QueryCondition condition = QueryCondition.and(mBOCondition, baseCondition);
		if (condition != null) {
			query.appendCondition(condition);
		}

		// Columns
		List<ISelectExprColumnDef> allColumns = new ArrayList<ISelectExprColumnDef>();

		// Adds one column per table attribute whose expression on the query view is readable;
		// other attributes get no column.
		for (final ITableAttribute attr : mTableView.getAttributes()) {

			final DataAccessExpr dataAccessExpr = mDataAccessContext.getExpressionBuilder().createExpression(
					query.getView(), attr.getSemQLExpression());

			if (dataAccessExpr.isReadable()) {
				allColumns.add(new TableAttributeColumnDef(mDataAccessContext.getDataAccessModel(), attr,
						dataAccessExpr));
			}

		}
		List<ISelectExprColumnDef> colsToDisplay = allColumns;
		if (isError) {

			// The capacity is only a hint; the list holds two error columns, one per attribute and
			// BatchID, and grows past it.
			List<ISelectExprColumnDef> errColDefs = new ArrayList<ISelectExprColumnDef>((allColumns.size() + 1));
			IDataAccessModelSecurityProvider secuProvider = mDataAccessContext.getDataAccessSecurityProvider();

			// Select expressions for the tree factory, kept in order with the error columns:
			// ConstraintName, ConstraintType, one per mapped attribute, then BatchID.
			List<String> exprs = new ArrayList<String>();
			// Error constraint name and type

			errColDefs.add(new DECheckoutErrorColumnDef(mDataAccessContext.getDataAccessModel().getLabelProvider(),
					mDataAccessContext.getExpressionBuilder()
							.createExpression(errorView, "ConstraintName")));

			exprs.add("ConstraintName");

			errColDefs.add(new DECheckoutErrorColumnDef(mDataAccessContext.getDataAccessModel().getLabelProvider(),
					mDataAccessContext.getExpressionBuilder()
							.createExpression(errorView, "ConstraintType")));

			exprs.add("ConstraintType");

			// Attributes
			for (ISelectExprColumnDef iSelectExprColumnDef : allColumns) {
				// Looks up the attribute with the same name in the error view. If it is missing or
				// not readable, the plain column is kept and no expression is added. With three
				// attributes of which two map, there are six columns and five expressions.
				IViewAttribute<? extends IAttribute> slAttr = null;
				try {
					if (iSelectExprColumnDef.getViewAttribute() != null) {
						slAttr = errorView.getAttribute(iSelectExprColumnDef.getViewAttribute().getAttribute().getName());
						if (!secuProvider.isReadAuthorized(slAttr)) {
							slAttr = null;
						}
					}
				} catch (NoSuchViewAttributeException e) {
					slAttr = null;
				}

				if (slAttr != null) {
					DECheckoutCommonColumnDef colDef = new DECheckoutCommonColumnDef(mDataAccessContext.getDataAccessModel()
							.getLabelProvider(), mDataAccessContext.getExpressionBuilder(),
							iSelectExprColumnDef.getViewAttribute(), slAttr);
					exprs.add(colDef.getSecondLevelSelectExpression());
					errColDefs.add(colDef);
				} else {
					errColDefs.add(iSelectExprColumnDef);
				}
			}

			// Batch ID
			errColDefs.add(new DECheckoutCommonColumnDef(mDataAccessContext.getDataAccessModel().getLabelProvider(),
					mDataAccessContext.getExpressionBuilder(), checkoutSourceView
							.getAttribute("BatchID"), errorView
							.getAttribute("BatchID")));

			exprs.add("BatchID");
			factory.setSelectExpressions(exprs);

			// In error mode the error columns replace both the chooser's list and the displayed
			// columns.
			colsToDisplay = allColumns = errColDefs;
		}

		// configure chooser and displayed columns
		final SemQLDataAccessAttrProvider attrProvider = new SemQLDataAccessAttrProvider(query.getView(),
				mDataAccessContext.getDataAccessSecurityProvider());
		final SemQLDataAccessAttrLabelProvider labelProvider = new SemQLDataAccessAttrLabelProvider(
				mDataAccessContext.getDataAccessModel());
		mOrderByCriteriaChooser.setAttrProvider(attrProvider);
		mOrderByCriteriaChooser.setLabelProvider(labelProvider);
		mColumnChooser.setAllColumns(allColumns);
		mQueryViewer.displayQuery(query, colsToDisplay, mDataAccessContext, null, null);

	}

	/**
	 * Throws ClassCastException if the observed value is not a QueryViewerSelectionType.
	 */
	private QueryViewerSelectionType getSelectionType() {
		return (QueryViewerSelectionType) mSelectionType.getValue();
	}

	/**
	 * Each selected element is cast to IEntityDataRow, and only rows whose view equals the current
	 * query's view are kept, so selected rows of any other view are left out.
	 */
	private List<IDataRow> getSelectedDataRows() {
		final List<IDataRow> res = new ArrayList<IDataRow>();
		final List list = ((IStructuredSelection) mQueryViewer.getColumnViewer().getSelection()).toList();

		for (final Object object : list) {
			final IEntityDataRow dataRow = (IEntityDataRow) object;
			if (mQueryViewer.getPaginatedQueryManager().getQuery().getView().equals(dataRow.getView())) {
				res.add(dataRow);
			}
		}
		return res;
	}

	private List<IDataRow> getPageDataRows() {
		return mQueryManager.getDataRows();
	}

	/**
	 * ALL_FILTERED reads every row of the current query through the data manager, not just the
	 * loaded page. The two other modes return new lists copied from the loaded page or the
	 * filtered selection.
	 */
	@SuppressWarnings("unchecked")
	public List<IEntityDataRow> getRowsToCheckout() {
		switch (getSelectionType()) {
		case ALL_FILTERED:
			final Query query = mQueryManager.getQuery();
			return (List) mDataAccessContext.getDataManager().getAllRows(query);

		case CURRENT_PAGE:
			return new ArrayList(getPageDataRows());

		case SELECTED_RECORDS:
			return new ArrayList(getSelectedDataRows());

		default:
			throw new RuntimeException("Unexpected value");
		}
	}

	/**
	 * Counts by the same cases as getRowsToCheckout; ALL_FILTERED uses the manager's record count
	 * and loads no rows.
	 */
	public long getRootCheckoutCount() {
		switch (getSelectionType()) {
		case ALL_FILTERED:
			return mQueryManager.getRecordCount();
		case CURRENT_PAGE:
			return getPageDataRows().size();

		case SELECTED_RECORDS:
			return getSelectedDataRows().size();
		default:
			throw new RuntimeException("Unexpected value");
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The null checks cover a page whose createControl never ran.
		if (mBindingContext != null) {
			mBindingContext.dispose();
		}
		if (mQueryManager != null) {
			mQueryManager.dispose();
		}

	}
}
