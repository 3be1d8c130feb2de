package com.drarara.ui.platform.data.widgets.query;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.widgets.DataUIComponentContext;
import com.drarara.ui.platform.data.wizards.filters.DefineFilterWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This viewer only display column which are expression One can hide columns and
 * define sort.
 */
public class TableQueryViewer extends AbstractQueryViewer {

    private FiltersSupport mFiltersSupport = null;
    private Query mOriginalQuery;
    private String mSortPrefKey;
    private String mColPrefKey;
    private boolean mFilteringEnabled = true;
    private FilterMenuContributionItem mFilterContributionItem;
    /**
     * List of additional select expr (relative to ui element external to a
     * column)
     */
    private List<String> mAdditionalSelectExprs = new ArrayList<String>();

    /**
     * Constructor
     * 
     * @param pPaginatedQueryManager
     */
    public TableQueryViewer(PaginatedQueryManager pPaginatedQueryManager) {
        super(pPaginatedQueryManager);
        setViewerColumnFactory(new SelectExprViewerColFactory(pPaginatedQueryManager));
    }

    public void setFilteringEnabled(boolean pFilterEnabled) {
        mFilteringEnabled = pFilterEnabled;
    }

    public boolean isFilteringEnabled() {
        return mFilteringEnabled;
    }

    /**
     * Display the given query.
     * 
     * 
     * @param pQuery
     * @param pDefColumns
     * @param pCurrentContext
     * @param pSortPrefKey
     * @param pColPrefKey
     */
    public final void
            displayQuery(Query pQuery, List<ISelectExprColumnDef> pDefColumns,
                    final DataUIComponentContext pCurrentContext, String pSortPrefKey,
                    String pColPrefKey) {
        // Keeps an immutable base query; filters are always reapplied against it so repeated
        // filtering does not pile up conditions.
        mOriginalQuery = pQuery.makeImmutable();
        Query query = mOriginalQuery;
        // Build a filter.
        if (mFilteringEnabled) {
            // Clearing the field first makes the null check always true, so every call builds a
            // fresh filter support for the given context.
            mFiltersSupport = null;
            if (mFiltersSupport == null) {
                createFilter(pCurrentContext);
            }
            // Starts from a mutable copy of the query passed in, then rebuilds
            // its condition from the original plus the enabled filters.
            query = mOriginalQuery.makeMutableCopy();
            DefineFilterWizard.updateQueryCondition(query, mFiltersSupport.getAllFilters(),
                    mFiltersSupport.getEnabledFilterIDs(), mOriginalQuery);

            // mFilterContributionItem is created only by initLeftToolbarContributions with
            // filtering on, so the toolbar must be built before a query is displayed here.
            mFilterContributionItem.setUseScopes(false);
            mFilterContributionItem.setFiltersSupport(mFiltersSupport);
        }

        internalDisplayQuery(query, pDefColumns, pCurrentContext.getDataAccessContext(),
                pSortPrefKey, pColPrefKey);

    }

    /**
     * Display the given query.
     * 
     * 
     * @param pQuery
     * @param pDefColumns
     * @param pCurrentContext
     * @param pSortPrefKey
     * @param pColPrefKey
     */
    public final void
            displayQuery(Query pQuery, List<ISelectExprColumnDef> pDefColumns,
                    final IDataAccessContext pCurrentContext, String pSortPrefKey,
                    String pColPrefKey) {
        mOriginalQuery = pQuery.makeImmutable();
        // Build a filter.
        if (mFilteringEnabled) {
            // Unlike the overload above, the query is shown unfiltered; enabled filters take
            // effect only when the filter support applies them.
            createFilter(pCurrentContext);
            mFilterContributionItem.setUseScopes(false);
            mFilterContributionItem.setFiltersSupport(mFiltersSupport);
        }
        internalDisplayQuery(mOriginalQuery, pDefColumns, pCurrentContext, pSortPrefKey,
                pColPrefKey);

    }

    private void createFilter(final DataUIComponentContext pContext) {
        mFiltersSupport = new FiltersSupport(mOriginalQuery.getView(),
                pContext.getDataAccessContext()) {
            @Override
            protected void applyFiltersToQuery() {
                // Stores the enabled filter IDs in the component context so a later call to
                // displayQuery can restore them.
                pContext.setEnabledFilters(mFiltersSupport.getEnabledFilterIDs());
                Query query = mPaginatedQueryManager.getQuery().makeMutableCopy();

                // The query is redisplayed only when updating its condition reports a change.
                if (DefineFilterWizard.updateQueryCondition(query,
                        mFiltersSupport.getAllFilters(), mFiltersSupport.getEnabledFilterIDs(),
                        mOriginalQuery)) {
                    mPaginatedQueryManager.displayQuery(query);
                }
            }
        };

        // enable the stored filters
        if (pContext.getEnabledFilters() != null) {
            mFiltersSupport.setEnabledFilterIDs(pContext.getEnabledFilters());
        }
    }

    private void createFilter(IDataAccessContext pContext) {
        mFiltersSupport = new FiltersSupport(mOriginalQuery.getView(), pContext) {
            @Override
            protected void applyFiltersToQuery() {
                Query query = mPaginatedQueryManager.getQuery().makeMutableCopy();

                if (DefineFilterWizard.updateQueryCondition(query,
                        mFiltersSupport.getAllFilters(), mFiltersSupport.getEnabledFilterIDs(),
                        mOriginalQuery)) {
                    mPaginatedQueryManager.displayQuery(query);
                }
            }
        };
    }

    /**
     * @param pQuery
     * @param pDefColumns
     * @param pCurrentContext
     * @param pSortPrefKey
     * @param pColPrefKey
     * 
     */
    protected void internalDisplayQuery(Query pQuery, List<ISelectExprColumnDef> pDefColumns,
            IDataAccessContext pCurrentContext, String pSortPrefKey, String pColPrefKey) {

        mSortPrefKey = pSortPrefKey;
        mColPrefKey = pColPrefKey;

        List<? extends IViewerColumnDef> columns;

        if (mColPrefKey != null) {
            // Saved column IDs are resolved against the default definitions to choose the columns
            // shown.
            columns = mColumnChooser.columnsFromIDs(DataPreferenceHelper.loadColumns(mColPrefKey),
                    pDefColumns);
        } else {
            columns = pDefColumns;
        }
        updateActions(pCurrentContext.getDataAccessSecurityProvider(), pQuery.getView());

        // Extract the select expressions
        List<String> selectExprs = getSelectExpressions(columns);
        // Auto-update is suspended so the query, sort and select changes below cause one reload at
        // resume instead of one per change.
        mPaginatedQueryManager.suspendAutoUpdate();
        mPaginatedQueryManager.displayQuery(pQuery);
        if (mSortPrefKey != null) {
            // Sorting is loaded after displayQuery so the saved order is applied to the new query.
            mPaginatedQueryManager.setOrderByCriteria(DataPreferenceHelper.loadSorting(mSortPrefKey));
        }

        mPaginatedQueryManager.setSelectExpressions(selectExprs);

        updateViewerColumns(columns);
        mPaginatedQueryManager.resumeAutoUpdate();
        refresh();
    }

    /**
     * Perform a refresh on the viewer.
     */
    protected void refresh() {
        getColumnViewer().refresh(true);
    }

    /**
     * Returns the select expressions of the given columns, followed by the
     * additional select expressions.
     */
    protected List<String> getSelectExpressions(List<? extends IViewerColumnDef> pColumns) {
        // Extract the select expressions
        List<String> selectExprs = new ArrayList<String>();
        for (IViewerColumnDef col : pColumns) {
            if (col instanceof ISelectExprColumnDef) {

                selectExprs.add(((ISelectExprColumnDef) col).getSelectExpression());
            }
        }

        // Additional expressions always follow the column expressions, so column positions in the
        // result stay aligned with column order.
        for (String additionalSelExpr : mAdditionalSelectExprs) {
            selectExprs.add(additionalSelExpr);
        }

        return selectExprs;
    }

    @Override
    protected void updateContentProviderForColChanges(List<? extends IViewerColumnDef> pOldColumns,
            List<? extends IViewerColumnDef> pNewColumns) {
        // compute new selection expressions
        List<String> newSelectExpr = getSelectExpressions(pNewColumns);
        // set select expressions on viewer
        mPaginatedQueryManager.setSelectExpressions(newSelectExpr);
    }

    /**
     * Initialize the toolbar contributions
     * 
     * @param pToolbarManager
     *            the toolbar manager to initialize
     */
    @Override
    protected void initLeftToolbarContributions(ToolBarManager pToolbarManager) {
        // Requires an active workbench part; with none, one of these calls gets null and this
        // method fails.
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService()
                .getActivePart().getSite().getWorkbenchWindow().getShell();
        if (mFilteringEnabled) {
            mFilterContributionItem = new FilterMenuContributionItem(shell);
            pToolbarManager.add(mFilterContributionItem);
        }
        super.initLeftToolbarContributions(pToolbarManager);
    }

    @Override
    protected IContentProvider doCreateContentProvider() {
        return new ObservableListContentProvider();
    }

    protected void updateActions(IDataAccessModelSecurityProvider pSecuProvider, IView pView) {
        // do nothing by default
    }

    @Override
    protected void sortCriteriaUpdated(List<OrderByCriteria> pNewOrderBy) {
        if (mSortPrefKey != null) {
            DataPreferenceHelper.storeSorting(mSortPrefKey, pNewOrderBy);
        }
    }

    @Override
    protected void columnsUpdated(List<? extends IViewerColumnDef> pNewColumns) {
        if (mColPrefKey != null) {
            // Stores the shown columns' IDs in display order, e.g. three columns give an array of
            // three IDs.
            String[] cols = new String[pNewColumns.size()];
            for (int i = 0; i < cols.length; i++) {
                cols[i] = pNewColumns.get(i).getColumnID();
            }
            DataPreferenceHelper.storeColumns(mColPrefKey, cols);
        }
    }

    /**
     * @return the filtersSupport
     */
    public FiltersSupport getFiltersSupport() {
        return mFiltersSupport;
    }

    /**
     * Return the current viewer as table viewer
     * 
     * @return the table viewer
     */
    public TableViewer getTableViewer() {
        return (TableViewer) getColumnViewer();
    }

    /**
     * @param pIndex
     */
    public void selectElementAt(int pIndex) {
        this.getTableViewer().getTable().select(pIndex);
    }

    /**
     * Set the additional select expressions to be retrieved from the query.
     * This method is useful for the Concrete viewer to add additional data aside
     * from the query results such as non-query result data (i.e. update
     * actions).
     */
    public void setAdditionalSelectExprs(List<String> pAdditionalSelectExprs) {
        // A null list is refused, since getSelectExpressions iterates this field on every column
        // change.
        Assert.assertArgumentNotNull(pAdditionalSelectExprs, "pAdditionalSelectExprs"); //$NON-NLS-1$
        mAdditionalSelectExprs = pAdditionalSelectExprs;
    }

    @Override
    protected void doSetInput() {
        getColumnViewer().setInput(mPaginatedQueryManager.getObservablePageRecords());
    }
}
