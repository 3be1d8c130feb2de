/*
 * Builds the queries and counts of golden records and their masters for duplicate management, for
 * one entity and one filter or set of conditions at a time. A with-dups filter is turned into SQL
 * by running a resource template through the interpreter. The result either replaces the where
 * clause of the entity's GI view or becomes a complete count statement. An any-golden filter
 * instead narrows the golden integration view to the row of the batch that wrote each record's
 * current version. Row counts go through the data manager, while template counts run on the data
 * location data source with the branch and edition ids bound.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.commons.util.time.Duration;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DelegatingView;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.semql.column.SemQLAttrColumn;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.platform.data.core.datamgr.IBindVariableValueProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.PrivilegedActionCounter;
import com.drarara.platform.data.core.datamgr.querybuilder.DefaultAliasProvider;
import com.drarara.platform.data.core.datamgr.querybuilder.OneSQLQueryBuilder;
import com.drarara.platform.data.core.datamgr.querybuilder.SQLQuery;
import com.drarara.platform.data.core.datamgr.querybuilder.SQLQueryBuilder;
import com.drarara.platform.language.semql.attributes.FilteringAttributeProvider;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dups.AnyGoldenFilter;
import com.drarara.platform.runtime.activity.dups.DupsPairsCondition;
import com.drarara.platform.runtime.activity.dups.DupsQueryCondition;
import com.drarara.platform.runtime.activity.dups.GoldenRecordsCondition;
import com.drarara.platform.runtime.activity.dups.GoldenRecordsFilter;
import com.drarara.platform.runtime.activity.dups.GoldenWithDupsFilter;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Holds the model, the security providers and the data location fixed at construction; the two
 * attribute providers are filled in lazily on first use and then shared by every later call on the
 * instance.
 */
public class DupsQueryBuilder {


    /**
     * Template for the GI view's where clause under a with-dups filter; it is rendered with the
     * bindings built in interpret.
     */
    private static final String WITH_DUPS_GOLDEN_WHERE_CLAUSE_RES =
            "WITH_DUPS_GOLDEN_WHERE_CLAUSE.sql";


    private ThreadSafeInterpreter mInterpreter;
    private IDataAccessModel mDataAccessModel;
    /**
     * Loads the SQL templates by resource name relative to this class.
     */
    private ResourceAsStringCache mResCache = new ResourceAsStringCache(getClass());
    private ISemQLModel mSemQLModel;
    private IFunctionProvider mFunctionProvider;
    private IDataManager mDataManager;
    private DataSource mDataLocationDataSource;

    /**
     * Bound to V_DATABRANCH, and the edition id to V_DATAEDITION, only in executeSQLCount and only
     * when the statement declares those parameters.
     */
    private long mDataBranchID;
    private long mDataEditionID;
    private IDataAccessModelSecurityProvider mDataAccessModelSecurityProvider;
    /**
     * Built on the first call for an entity and then returned for every later call, whatever
     * entity that call passes.
     */
    private ISemQLAttrProvider mMasterFilteringInputAttributeProvider;
    private ILogicalModelSecurityProvider mLogicalModelSecurityProvider;
    private ISemQLAttrProvider mMasterConditionAttributeProvider;
    /**
     * Supplies platform bind values when the masters count statement is bound.
     */
    private IBindVariableValueProvider mPlatformBindVariableValueProvider;

    public DupsQueryBuilder(
            IDataManager pDataManager,
            ILogicalModelSecurityProvider pLogicalModelSecurityProvider,
            IDataAccessModel pDataAccessModel,
            ISemQLModel pModel,
            ThreadSafeInterpreter pThreadSafeInterpreter,
            IFunctionProvider pFunctionProvider,
            DataSource pDataLocationDatasource,
            long pDataBranchID, long pDataEditionID,
            IDataAccessModelSecurityProvider pDataAccessModelSecurityProvider,
            IBindVariableValueProvider pPlatformBindVariableValueProvider) {
        mDataManager = pDataManager;
        mLogicalModelSecurityProvider = pLogicalModelSecurityProvider;
        mInterpreter = pThreadSafeInterpreter;
        mDataAccessModel = pDataAccessModel;
        mFunctionProvider = pFunctionProvider;
        mSemQLModel = pModel;
        mDataLocationDataSource = pDataLocationDatasource;
        mDataBranchID = pDataBranchID;
        mDataEditionID = pDataEditionID;
        mDataAccessModelSecurityProvider = pDataAccessModelSecurityProvider;
        mPlatformBindVariableValueProvider = pPlatformBindVariableValueProvider;
    }

    /**
     * Every golden query is limited to the entity's class name and drops rows whose Status is
     * 'ERROR', keeping null statuses; for an entity named Customer the condition starts with
     * ClassName = 'Customer'.
     */
    public Query createGoldenQuery(IEntity pEntity, GoldenRecordsFilter pFilter) {
        String defaultCondition = new StringBuilder("ClassName = '")
                .append(pEntity.getName())
                .append("' and (Status is null or (Status is not null and Status <> 'ERROR')) ")
                .toString();
        if (pFilter instanceof GoldenWithDupsFilter) {
            // Limit to pending is accepted only for fuzzy entities; a non-fuzzy entity with that
            // flag throws before any template is rendered.
            if (!pEntity.isFuzzy() && ((GoldenWithDupsFilter) pFilter).isLimitToPending()) {
                throw new IllegalArgumentException("Limit to pending does not make sense for UDPK entity");
            }
            String interpretedWhereClause =
                    interpret(pEntity, mResCache.getResourceAsString(WITH_DUPS_GOLDEN_WHERE_CLAUSE_RES), (GoldenWithDupsFilter) pFilter);
            // The rendered template replaces the GI view's whole where clause, and the default
            // condition is then applied as the query condition on top of it.
            IView giView = mDataAccessModel.getEntityViewMapping(pEntity).getViewByType("GI");
            IView delegatingView = DelegatingView.overrideWhereClause(giView, interpretedWhereClause);
            Query query = new Query(delegatingView);
            query.setCondition(defaultCondition);
            return query;
        }
        else if (pFilter instanceof AnyGoldenFilter) {
            IView giView = mDataAccessModel.getGoldenIntegrationView(pEntity);
            // Each current golden record once: the row of the batch that wrote its current version
            // (GD), as the with-dups template keeps it.
            String pk = pEntity.getPKAttribute().getPhysicalName();
            // The subselect appends to the existing where clause, so the view's own filter still
            // applies. For an entity with physical name CUSTOMER and key column CUSTOMER_ID it
            // reads GD_CUSTOMER and matches on D.CUSTOMER_ID = S.CUSTOMER_ID, the same branch, and
            // a null B_TOEDITION.
            giView = DelegatingView.overrideWhereClause(giView, giView.getWhereClause() + " and S.B_BATCHID = (select D.B_BATCHID from GD_"
                    + pEntity.getPhysicalName() + " D where D.B_BRANCHID = S.B_BRANCHID and D.B_TOEDITION is null and D." + pk + " = S." + pk + ")");
            Query query = new Query(giView);
            // The filter's condition is ANDed after the default one, and its bindings become the
            // query's bind values.
            QueryCondition conditionOnGolden = ((AnyGoldenFilter) pFilter).getQueryCondition();
            String condition = QueryUtil.andConditions(defaultCondition, conditionOnGolden.getCondition());
            query.setCondition(condition);
            query.setBindValues(conditionOnGolden.getBindings());
            return query;
        }
        else {
            // Only the two filter types above are handled; any other GoldenRecordsFilter fails
            // here.
            throw new RuntimeException("Unexpected filter type");
        }
    }

    /**
     * The query of the golden records that satisfy all the conditions: those on the golden records
     * join the query's condition, and a condition on the pairs of masters (the first one given)
     * selects the golden records with duplicates as a with-dups filter does.
     */
    public Query createGoldenQuery(IEntity pEntity, Collection<DupsQueryCondition> pConditions) {
        List<QueryCondition> goldenConditions = new ArrayList<>();
        DupsPairsCondition pairsCondition = null;
        // Pairs conditions after the first are ignored, and each condition that is not a
        // GoldenRecordsCondition is cast to DupsPairsCondition, which throws for any other type.
        for (DupsQueryCondition condition : pConditions) {
            if (condition instanceof GoldenRecordsCondition) {
                goldenConditions.add(((GoldenRecordsCondition) condition).getQueryCondition());
            } else if (pairsCondition == null) {
                pairsCondition = (DupsPairsCondition) condition;
            }
        }
        if (pairsCondition == null) {
            // With no pairs condition, all golden conditions are ANDed into one any-golden filter.
            return createGoldenQuery(pEntity, new AnyGoldenFilter(QueryCondition.and(goldenConditions)));
        }
        // Limit to pending is passed as false, so this path never throws for non-fuzzy entities.
        // The condition type is converted by constant name, so valueOf throws
        // IllegalArgumentException if the two enums do not share that name.
        Query query = createGoldenQuery(pEntity, new GoldenWithDupsFilter(false, pairsCondition.getDupsPairsCondition(),
                GoldenWithDupsFilter.MasterConditionType.valueOf(pairsCondition.getConditionType().name())));
        // The golden conditions are appended to the with-dups query after it is built, on top of
        // the default condition.
        query.appendCondition(QueryCondition.and(goldenConditions));
        return query;
    }

    public long getGoldenCount(IEntity pEntity, Collection<DupsQueryCondition> pConditions) {
        return mDataManager.getRowCount(createGoldenQuery(pEntity, pConditions));
    }

    /**
     * Always counts through the golden-ID template path, even when a pairs condition is present.
     */
    public long getMastersCount(IEntity pEntity, Collection<DupsQueryCondition> pConditions) {
        return getMastersCount(pEntity, createGoldenQuery(pEntity, pConditions));
    }

    /**
     * Exposes to the template the entity, the filter's master condition, a converter from that
     * condition to SQL, the pending flag, and anyMasterCouple, which is true only for the ANY
     * condition type.
     */
    private String interpret(IEntity pEntity, String whereClauseTemplate, GoldenWithDupsFilter pFilter) {
        // The converter resolves attributes through the secured provider, so a condition can only
        // use attributes the user may read.
        SemQLToSQLSimpleConverter conditionConverter = new SemQLToSQLSimpleConverter(getMasterConditionAttributeProvider(pEntity), mFunctionProvider);
        Map<String, Object> interpreterBindings = new HashMap<>();
        interpreterBindings.put("entity", pEntity);
        interpreterBindings.put("mastersCondition", pFilter.getMasterCondition());
        interpreterBindings.put("conditionConverter", conditionConverter);
        interpreterBindings.put("limitedToPending", pFilter.isLimitToPending());
        interpreterBindings.put("anyMasterCouple", pFilter.getConditionType() == GoldenWithDupsFilter.MasterConditionType.ANY);
        String interpretedWhereClause = mInterpreter.interpret(whereClauseTemplate, interpreterBindings);
        return interpretedWhereClause;
    }


    public ISemQLAttrProvider getMasterConditionAttributeProvider(IEntity pEntity) {
        if (mMasterConditionAttributeProvider == null) {
            // Built from the matcher condition attributes of the first entity passed, then wrapped
            // by the security filter.
            ISemQLAttrProvider base = mSemQLModel.getSemQLAttrMapping(pEntity).getMatcherConditionAttrProvider(null);
            mMasterConditionAttributeProvider = createSecuredSemQLAttrColumnProvider(mLogicalModelSecurityProvider, base);
        }
        return mMasterConditionAttributeProvider;
    }

    public ISemQLAttrProvider getMasterFilteringInputAttributeProvider(IEntity pEntity) {
        if (mMasterFilteringInputAttributeProvider == null) {
            // Same lazy pattern as above, over the matcher input attributes instead.
            ISemQLAttrProvider base = mSemQLModel.getSemQLAttrMapping(pEntity).getMatcherInputAttrProvider(null);
            mMasterFilteringInputAttributeProvider = createSecuredSemQLAttrColumnProvider(mLogicalModelSecurityProvider, base);
        }
        return mMasterFilteringInputAttributeProvider;
    }

    private ISemQLAttrProvider createSecuredSemQLAttrColumnProvider(final ILogicalModelSecurityProvider pLogicalSecuProvider, ISemQLAttrProvider pBase) {
        // Hides non built-in attributes the user is not allowed to read
        Predicate<ISemQLAttr> attributeFilter = new Predicate<ISemQLAttr>() {
            @Override
            public boolean apply(ISemQLAttr iSemQLAttr) {
                // Only column attributes that map to a non-null, non built-in attribute are
                // checked; every other attribute passes the filter unchanged.
                if (iSemQLAttr instanceof SemQLAttrColumn) {
                    SemQLAttrColumn colAttr = (SemQLAttrColumn) iSemQLAttr;
                    IAttribute attribute = colAttr.getAttribute();
                    if (attribute != null && !(attribute instanceof IBuiltInColumnAttribute) && !pLogicalSecuProvider.isReadAuthorized(attribute)) {
                        return false;
                    }
                }
                return true;
            }
        };
        return new FilteringAttributeProvider(pBase, attributeFilter);
    }

    /**
     * With-dups filters count from their own template; other filters count through the golden
     * query and the golden-ID template.
     */
    public long getMastersCount(IEntity pEntity, GoldenRecordsFilter pGoldenRecordsFilter) {
        if (pGoldenRecordsFilter instanceof GoldenWithDupsFilter) {
            return countQuery(pEntity, pGoldenRecordsFilter, "COUNT_WITH_DUPS_SELECTED_MASTERS.sql");
        }
        return getMastersCount(pEntity, createGoldenQuery(pEntity, pGoldenRecordsFilter));
    }

    /**
     * The masters of the golden records that the query selects, counted by a template that wraps
     * the select of their golden IDs.
     */
    private long getMastersCount(IEntity pEntity, Query query) {
        // Only the golden ID column is selected, so the template can wrap the statement as a list
        // of IDs.
        String goldenIDAttrName = ViewUtils.getGoldenIDAttrName(query.getView());
        query.setSelectExpressions(Collections.singletonList(goldenIDAttrName));
        DefaultAliasProvider aliasProvider = new DefaultAliasProvider();
        // Uses a fresh alias provider and privileged-action counter per call, and an empty set for
        // the builder's fifth argument.
        OneSQLQueryBuilder oneQueryBuilder = new OneSQLQueryBuilder(mDataAccessModel, query.getView(),
                mDataAccessModelSecurityProvider,
                mFunctionProvider,
                Collections.EMPTY_SET,
                new PrivilegedActionCounter(), aliasProvider);
        // The SQL is generated from the query's condition, bind values and navigation-node
        // restrictions; only the resulting select text is embedded in the template.
        SQLQuery goldenIDsSelectQuery = oneQueryBuilder.buildSQLQuery(false,
                query.getSelectExpressions(),
                query.getBindValues(),
                SQLQueryBuilder.dataRowBindingConditions(query.getNavNodeRestrictions()),
                query.getCondition(),
                Collections.EMPTY_LIST, null, false, Collections.EMPTY_LIST, false);

        final String masterCountQueryTpl = mResCache.getResourceAsString("SELECTED_MASTERS_COUNT.sql");
        Map<String, Object> interpreterBindings = new HashMap<>();
        interpreterBindings.put("goldenIDsSelectQuery", goldenIDsSelectQuery.getSelectStatement());
        interpreterBindings.put("entity", pEntity);
        // The rendered statement still holds the golden-ID query's bind parameters, which are
        // bound below from that query's bindings.
        String masterCountStmtStr = mInterpreter.interpret(masterCountQueryTpl, interpreterBindings);

        try {
            return SQLUtils.execute(mDataLocationDataSource, new ITransactionCallback<Long>() {
                @Override
                public Long doInTransaction(Connection pConnection) {
                    SQLStmt stmt = new SQLStmt(pConnection, masterCountStmtStr);
                    // Binds the platform variables from the provider together with the bindings
                    // produced when the golden-ID select was built.
                    DataManagerImpl.bindStmt(stmt, pConnection, mPlatformBindVariableValueProvider, null, goldenIDsSelectQuery.getBindings());
                    try {
                        // The database returns the count as a number of its own type (a BigDecimal
                        // on Oracle, a Long on PostgreSQL).
                        return ((Number) stmt.querySingleValue()).longValue();
                    }
                    finally {
                        // Closing in finally releases the statement even when the query or the
                        // cast fails.
                        stmt.close();
                    }
                }
            });
        } catch (SQLCoreException ex) {
            // Database failures leave this method as the data manager's translated exception type.
            throw DataManagerImpl.translateDataAccessException(ex);
        }
    }

    /**
     * Runs a rendered count template that returns a single number.
     */
    private long executeSQLCount(final String pStmtStr) {
        try {
            return SQLUtils.execute(mDataLocationDataSource, new ITransactionCallback<Long>() {
                @Override
                public Long doInTransaction(Connection pConnection) {
                    SQLStmt stmt = new SQLStmt(pConnection, pStmtStr);
                    // Parameters are set only when the statement declares them, so a template
                    // without branch or edition references still executes.
                    if (stmt.getParamNames().contains("V_DATABRANCH")) {
                        stmt.setParamValue("V_DATABRANCH", mDataBranchID);
                    }
                    if (stmt.getParamNames().contains("V_DATAEDITION")) {
                        stmt.setParamValue("V_DATAEDITION", mDataEditionID);
                    }
                    try {
                        // The start time is always taken, but the statement text and the elapsed
                        // time are logged only at trace level.
                        long start = System.currentTimeMillis();
                        if (IDupsTaskService.LOGGER.isTraceEnabled()) {
                            IDupsTaskService.LOGGER.trace("Execute SQL query:\n{}", pStmtStr);
                        }
                        // Casting to Number accepts whatever numeric type the driver returns for
                        // the count.
                        long res = ((Number) stmt.querySingleValue()).longValue();
                        if (IDupsTaskService.LOGGER.isTraceEnabled()) {
                            IDupsTaskService.LOGGER.trace("Executed in {}", Duration.fromMilliseconds(System.currentTimeMillis() - start));
                        }
                        return res;
                    }
                    finally {
                        stmt.close();
                    }
                }
            });
        } catch (SQLCoreException ex) {
            throw DataManagerImpl.translateDataAccessException(ex);
        }
    }

    /**
     * Cancels the query that the given thread is running, so a long count can be stopped from
     * another thread.
     */
    public void cancelStats(Thread pThread) {
        SQLStmt.cancelQueryThread(pThread);
    }

    public long getGoldenCount(IEntity pEntity, GoldenRecordsFilter pGoldenRecordsFilter) {
        if (pGoldenRecordsFilter instanceof GoldenWithDupsFilter) {
            String tplRes = "COUNT_WITH_DUPS_SELECTED_GOLDEN.sql";
            return countQuery(pEntity, pGoldenRecordsFilter, tplRes);
        }
        Query filteredGoldenQuery = createGoldenQuery(pEntity, pGoldenRecordsFilter);
        return mDataManager.getRowCount(filteredGoldenQuery);
    }

    /**
     * Casts without checking, so callers reach it only after testing for GoldenWithDupsFilter.
     */
    private long countQuery(IEntity pEntity, GoldenRecordsFilter pGoldenRecordsFilter, String tplRes) {
        String countQuery = mResCache.getResourceAsString(tplRes);
        String stmtStr = interpret(pEntity, countQuery, (GoldenWithDupsFilter) pGoldenRecordsFilter);
        return executeSQLCount(stmtStr);
    }

    /**
     * Selects pending golden records with duplicates: no master condition and the ANY condition
     * type. Because it limits to pending, passing it to createGoldenQuery with a non-fuzzy entity
     * throws.
     */
    static final GoldenWithDupsFilter ALL_PENDING = new GoldenWithDupsFilter(true, null, GoldenWithDupsFilter.MasterConditionType.ANY);


}
