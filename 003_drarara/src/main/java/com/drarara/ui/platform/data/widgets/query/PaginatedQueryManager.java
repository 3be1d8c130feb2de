package com.drarara.ui.platform.data.widgets.query;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.platform.data.core.datamgr.BindValue;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.ui.commons.util.widgets.pagination.AbstractPaginatedDataProvider;
import com.drarara.ui.commons.util.widgets.pagination.QueryAdapter;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Specialized class of {@link AbstractPaginatedDataProvider} base on the {@link Query} and {@link PageCriteria}
 * concepts.
 */
public class PaginatedQueryManager extends AbstractPaginatedDataProvider {

    /**
     * The query adapter used to encapsulate a {@link Query} and a {@link PageCriteria} in a {@link QueryAdapter}
     */
    public static class DataQueryAdapter implements QueryAdapter {
        private Query mQuery;
        private PageCriteria mPageCriteria;

        /**
         * Instantiates a new data query adapter.
         *
         * @param pQuery
         *            the query
         * @param pPageCriteria
         *            the page criteria
         */
        public DataQueryAdapter(Query pQuery, PageCriteria pPageCriteria) {
            super();
            // The adapter keeps an immutable form of the query, so later edits go through
            // makeMutableCopy and a new adapter instead of changing this one.
            mQuery = pQuery.makeImmutable();
            mPageCriteria = pPageCriteria;
        }
        /**
         * Getter of the pageCriteria attribute
         * @return the pageCriteria
         */
        public PageCriteria getPageCriteria() {
            return mPageCriteria;
        }
        /**
         * Getter of the query attribute
         * @return the query
         */
        public Query getQuery() {
            return mQuery;
        }
        @Override
        public long getStartIndex() {
            return mPageCriteria.getStartIndex();
        }
        @Override
        public int getPageSize() {
            return mPageCriteria.getPageSize();
        }
        @Override
        public QueryAdapter copyWithNewPage(long pStartIndex, int pPageSize) {
            // The query is shared with the new adapter; only the page window changes, which is
            // what the inherited paging asks for when the user moves between pages.
            return new DataQueryAdapter(mQuery, new PageCriteria(pStartIndex, pPageSize));
        }
        @Override
        public QueryChangeImpact computeChangeImpact(QueryAdapter pPreviousQuery) {
            // Assumes the previous adapter is always a DataQueryAdapter, since this manager only
            // ever installs that type; any other type throws ClassCastException.
            DataQueryAdapter previous = (DataQueryAdapter) pPreviousQuery;
            Query.ChangesImpact impacts = getQuery().getChangesImpact(previous.getQuery());
            // A change of start index or page size alone leaves the count valid but marks the data
            // as impacted, so the page is fetched again without a new count.
            boolean pageCritChanged = !ObjectUtils.nullSafeArrayEquals(previous.getPageCriteria(), mPageCriteria);
            return new QueryChangeImpact(impacts.isCountImpacted(), impacts.isDataImpacted() || pageCritChanged);
        }
        @Override
        public boolean isFiltered() {
            // A query counts as filtered only when its condition has text; a null or blank
            // condition means unfiltered.
            return StringUtils.hasText(mQuery.getCondition());
        }
        @Override
        public String toString() {
            return "DataQueryAdapter [mQuery=" + mQuery + ", mPageCriteria=" + mPageCriteria  +"]";
        }
    }

    private IDataManager mDataManager;

    private DataQueryAdapter mQueryAdapter;

    private IPropertyChangeListener propertyChangeListener;

    /**
     * Instantiates a new paginated query manager.
     *
     * @param pDataManager
     *            the data manager
     */
    public PaginatedQueryManager(IDataManager pDataManager) {
        super();

        // The initial page size comes from the preference, and the listener below keeps it in step
        // when the preference changes.
        setPageSize(DataPreferenceHelper.getPageSize());

        mDataManager = pDataManager;

        this.propertyChangeListener =  event -> {
            // Only the DataPageSize preference is handled; other preference changes are ignored.
            if ("DataPageSize".equals(event.getProperty())) {
                PaginatedQueryManager.this.setPageSize((Integer) event.getNewValue());
                // No query displayed yet: only the page size needs to be updated
                if (PaginatedQueryManager.this.mQueryAdapter != null) {
                    // Keeps the current start index and applies the new page size, so the view
                    // stays near the same rows instead of going back to the first page.
                    PaginatedQueryManager.this.setQueryAdapter(
                            (DataQueryAdapter) PaginatedQueryManager.this.mQueryAdapter.copyWithNewPage(PaginatedQueryManager.this.mQueryAdapter.getStartIndex(), PaginatedQueryManager.this.getPageSize()));
                }
            }
        };
        // The listener is added to a shared preference store and holds this manager, so dispose
        // must be called to remove it.
        DataActivator.instance().getPreferenceStore().addPropertyChangeListener(this.propertyChangeListener);
    }

    /**
     * Displays the query from the begin
     *
     * @param pQuery
     *            the query
     */
    public void displayQuery(Query pQuery) {
        // A newly displayed query always starts at row 0 with the current page size.
        setQueryAdapter(new DataQueryAdapter(pQuery, new PageCriteria(0, getPageSize())));
    }

    /**
     * The field is assigned before super.setQuery so that the field and the inherited query state
     * name the same adapter.
     */
    private void setQueryAdapter(DataQueryAdapter pDataQueryAdapter) {
        mQueryAdapter = pDataQueryAdapter;
        super.setQuery(mQueryAdapter);
    }

    IDataManager getDataManager() {
        return mDataManager;
    }

    /**
     * Sets the select expressions of the {@link Query}
     *
     * @param pSelectExpressions
     *            the expressions
     */
    public void setSelectExpressions(List<String> pSelectExpressions) {
        // Select expressions can only be changed on a query that is already displayed.
        if (mQueryAdapter == null) {
            throw new IllegalStateException("displayQuery should be called first");
        }
        Query newQuery = mQueryAdapter.getQuery().makeMutableCopy();
        newQuery.setSelectExpressions(pSelectExpressions);
        // The page criteria are kept because changing columns does not move the rows; the impact
        // check then shows whether a refetch is needed.
        setQueryAdapter(new DataQueryAdapter(newQuery, mQueryAdapter.getPageCriteria()));
    }

    /**
     * Returns the order by criteria
     * @return the order by criteria
     */
    public List<OrderByCriteria> getOrderByCriteria() {
        // Throws NullPointerException when displayQuery has not been called yet, unlike getQuery,
        // which returns null.
        return mQueryAdapter.getQuery().getOrderBy();
    }

    /**
     * Sets the order by criteria and display the query
     *
     * @param pOrderByCriteria
     *            the order by criteria
     */
    public void setOrderByCriteria(List<OrderByCriteria> pOrderByCriteria) {
        if (mQueryAdapter == null) {
            throw new IllegalStateException("displayQuery should be called first");
        }
        Query newQuery = mQueryAdapter.getQuery().makeMutableCopy();
        newQuery.setOrderBy(pOrderByCriteria);

        // A new sort order makes the old page position meaningless, so paging goes back to the
        // start.
        setQueryAdapter(new DataQueryAdapter(newQuery, new PageCriteria(0, getPageSize())));
    }

    /**
     * Sets the query condition and bind parameters.
     *
     * @param pCondition
     *            the query condition
     * @param pBindValues
     *            the bind parameters.
     */
    public void setCondition(String pCondition, List<BindValue> pBindValues) {
        if (mQueryAdapter == null) {
            throw new IllegalStateException("displayQuery should be called first");
        }
        Query newQuery = mQueryAdapter.getQuery().makeMutableCopy();
        newQuery.setCondition(pCondition);
        newQuery.setBindValues(pBindValues);

        // A new condition changes which rows match, so paging goes back to row 0.
        setQueryAdapter(new DataQueryAdapter(newQuery, new PageCriteria(0, getPageSize())));
    }

    /**
     * Calls the data manager count query.
     */
    protected long countRecords(Query pQuery) {
        return mDataManager.getRowCount(pQuery);
    }

    /**
     * Returns the rows of the current page.
     *
     * @return the data rows
     */
    public List<IDataRow> getDataRows() {
        return getObservablePageRecords();
    }

    /**
     * Returns the current query definition.
     *
     * @return the query
     */
    public Query getQuery() {
        if (mQueryAdapter == null) {
            return null;
        }
        // Returns null before any query is displayed.
        return mQueryAdapter.getQuery().makeImmutable();
    }

    /**
     * Fires the data page query to the data manager.
     */
    @Override
    protected List<?> queryPageRecords(
            com.drarara.ui.commons.util.widgets.pagination.QueryAdapter pQueryAdapter) {

        DataQueryAdapter dataQueryAdapter = (DataQueryAdapter) pQueryAdapter;
        // Only the rows of the page described by the adapter's page criteria are loaded.
        return mDataManager.getDataPage(dataQueryAdapter.getQuery(), dataQueryAdapter.getPageCriteria()).getRows();
    }

    /**
     * Fires the count query to the data manager.
     */
    @Override
    protected long countRecords(
            com.drarara.ui.commons.util.widgets.pagination.QueryAdapter pQueryAdapter) {

        DataQueryAdapter dataQueryAdapter = (DataQueryAdapter) pQueryAdapter;
        // The count ignores page criteria and counts every row that matches the query.
        return mDataManager.getRowCount(dataQueryAdapter.getQuery());
    }

    @Override
    public void dispose() {
        super.dispose();
        DataActivator.instance().getPreferenceStore().removePropertyChangeListener(this.propertyChangeListener);
    }
}
