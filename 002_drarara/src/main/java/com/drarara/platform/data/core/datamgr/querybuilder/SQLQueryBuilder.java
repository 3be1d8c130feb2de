/*
 * Turns a Query, or a view plus one data row, into an SQL statement with bind values by funnelling
 * all five public build methods into one private buildSelectQuery, which makes a fresh
 * OneSQLQueryBuilder and DefaultAliasProvider for each call. Query-based calls pass through
 * internalBuildSelectQuery, which unpacks the query, pushes its export and checkout limits onto
 * the row-level privilege object and settles the default-order-by flag. The by-id and
 * referenced-row calls restrict by a single data-row binding and pass no filter, grouping, having
 * or order-by. Paged selects are built first and then wrapped by SQLQueryPaginationUtil.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.dataaccess.Binding;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.BindValue;
import com.drarara.platform.data.core.datamgr.NavNodeRestriction;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.impl.EntityDataRow;
import com.drarara.platform.data.core.datamgr.impl.PrivilegedActionCounter;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Coordinator to build Queries<br/>
 * 
 */
public class SQLQueryBuilder implements ISQLQueryBuilder{
	private IDataAccessModel mDataAccessModel;
	private IDataAccessModelSecurityProvider mSecurityProvider;
	private IFunctionProvider mFunctionProvider;
	/**
	 * Builder-wide default of the default-order-by switch; a query with its own useDefaultOrderBy
	 * value overrides it for that build only.
	 */
	private boolean mDisableDefaultOrderBy = false;
	private PrivilegedActionCounter mPrivilegedActionCounter;
	/**
	 * Filled from the constructor's pModelVariableReservedNames and handed to every
	 * OneSQLQueryBuilder this class creates.
	 */
	private Set<String> mModelVariableReservedBindingNames;
	private SQLDialect mSQLDialect;
	/** Constructor */
	public SQLQueryBuilder(IDataAccessModel pDataAccessModel, Set<String> pModelVariableReservedNames, IFunctionProvider pFunctionProvider, IDataAccessModelSecurityProvider pSecurityProvider,
			 PrivilegedActionCounter pPrivilegedActionCounter, SQLDialect pDialect) {
		mDataAccessModel = pDataAccessModel;
		mModelVariableReservedBindingNames = pModelVariableReservedNames;
		mFunctionProvider = pFunctionProvider;
		mSecurityProvider = pSecurityProvider;
		mPrivilegedActionCounter = pPrivilegedActionCounter;
		mSQLDialect = pDialect;
	}

	@Override
	public ISQLQuery buildSelectQuery(Query pQuery, PageCriteria pPageCriteria,
			InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
		// The plain, non-count select is built in full first, and the pagination wrapper is then
		// applied around its statement and bindings.
		return SQLQueryPaginationUtil.buildPaginatedQuery(mSQLDialect, internalBuildSelectQuery(pQuery, false, pInternalRowLevelPrivQuery), pPageCriteria);
	}

	@Override
	public ISQLQuery buildCountQuery(Query pQuery, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
		// Count queries are never paginated and take the same path as a plain select, with only
		// the count flag set to true.
		return internalBuildSelectQuery(pQuery, true, pInternalRowLevelPrivQuery);
	}

	@Override
	public ISQLQuery buildSelectQuery(Query pQuery, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
		return internalBuildSelectQuery(pQuery, false, pInternalRowLevelPrivQuery);
	}

	@Override
	public ISQLQuery buildGetByIdQuery(IView pView, EntityDataRow pDataRow,
			List<String> pSelectExpressions, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
		// The view's object-by-ID binding, matched against the given row, is the only restriction,
		// so no SemQL condition or filter bind values apply.
		Binding binding = pView.getObjectByIDBinding();
		return buildSelectQuery(pView, false , pSelectExpressions, Collections.EMPTY_LIST , Collections.singletonList(new DataRowBindingCondition(binding, pDataRow)), null,Collections.EMPTY_LIST, null, false,Collections.EMPTY_LIST, pInternalRowLevelPrivQuery, mDisableDefaultOrderBy);
	}

	@Override
	public ISQLQuery buildGetReferencedQuery(INavigationNode pNavigationNode,
			EntityDataRow pFromDataRow, List<String> pSelectExpressions, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
		// Selects from the node's target view, restricted by the node's binding against the source
		// row, which yields the rows referenced from pFromDataRow.
		return buildSelectQuery(pNavigationNode.getToView(), false, pSelectExpressions, Collections.EMPTY_LIST, Collections.singletonList(new DataRowBindingCondition(pNavigationNode.getBinding(), pFromDataRow)), null, Collections.EMPTY_LIST, null, false,  Collections.EMPTY_LIST, pInternalRowLevelPrivQuery, mDisableDefaultOrderBy);
	}	
	
	// Internal Build Method
	
	/** Internal Method building Querys */
	private SQLQuery internalBuildSelectQuery(Query pQuery, boolean pIsCountQuery, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
		IView view = pQuery.getView();
		List<String> selectExpressions = pQuery.getSelectExpressions();
		String semQLCondition = pQuery.getCondition();
		List<BindValue> filterBindValues = pQuery.getBindValues();
		List<OrderByCriteria> orderByCriterias = pQuery.getOrderBy();

		
		// These flags are written onto the caller-supplied object, so they stay set on it after
		// this call returns.
		pInternalRowLevelPrivQuery.setLimitToExportableRows(pQuery.isLimitToExportable());
		pInternalRowLevelPrivQuery.setLimitToCheckoutableRows(pQuery.isLimitToCheckoutable());
		
		// A null useDefaultOrderBy keeps the builder-wide setting; TRUE yields false and FALSE
		// yields true, whatever mDisableDefaultOrderBy holds.
		boolean disableDefaultOrderBy = this.mDisableDefaultOrderBy;
		if(pQuery.getUseDefaultOrderBy()!=null){
			disableDefaultOrderBy = !pQuery.getUseDefaultOrderBy();
		}
		// Only this query-based path passes pIncludeOrderBy as true, so the query's own order-by
		// criteria are used here and nowhere else.
		return buildSelectQuery(view, pIsCountQuery, selectExpressions, filterBindValues, dataRowBindingConditions(pQuery.getNavNodeRestrictions()), semQLCondition, pQuery.getGroupByExpressions(), pQuery.getHavingCondition(), true, orderByCriterias,pInternalRowLevelPrivQuery,disableDefaultOrderBy );
	}
	
	/**
	 * Yields one condition per restriction, in the same order, and an empty list for no
	 * restrictions; a from-row that is not an EntityDataRow makes the cast throw
	 * ClassCastException.
	 */
	public static List<DataRowBindingCondition> dataRowBindingConditions(List<NavNodeRestriction> pNavNodeRestrictions) {
		List<DataRowBindingCondition> result = new ArrayList<>(pNavNodeRestrictions.size());
		for (NavNodeRestriction navNodeRestriction : pNavNodeRestrictions) {
			EntityDataRow oneSideDataRow = (EntityDataRow) navNodeRestriction.getFromDataRow();
			Binding binding = navNodeRestriction.getNavigationNode().getBinding();
			result.add(new DataRowBindingCondition(binding, oneSideDataRow));
		}
		return result;
	}

	private SQLQuery buildSelectQuery(IView view, boolean pIsCountQuery, List<String> selectExpressions,
			List<BindValue> pQueryBindValues, List<DataRowBindingCondition> dataRowBindingConditions,
			String semQLCondition, List<String> pGroupByExpressions, String pHavingCondition , boolean pIncludeOrderBy, List<OrderByCriteria> orderByCriterias, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery, boolean pDisableDefaultOrderBy) {
		// A new alias provider for each statement means no alias state is carried from one built
		// query to the next.
		final DefaultAliasProvider aliasProvider = new DefaultAliasProvider();
		final OneSQLQueryBuilder oneQueryBuilder = new OneSQLQueryBuilder(mDataAccessModel, view, mSecurityProvider, mFunctionProvider, mModelVariableReservedBindingNames, mPrivilegedActionCounter, aliasProvider);
		oneQueryBuilder.setRowLevelPrivQuery(pInternalRowLevelPrivQuery);
		oneQueryBuilder.setDisableDefaultOrderBy(pDisableDefaultOrderBy);
		SQLQuery query = oneQueryBuilder.buildSQLQuery(pIsCountQuery, selectExpressions, pQueryBindValues,
				dataRowBindingConditions, semQLCondition, pGroupByExpressions, pHavingCondition , pIncludeOrderBy, orderByCriterias, true);
		return query;
	}
	
	

	/* ACCESSORS & MUTATORS */
	public boolean isDisableDefaultOrderBy() {
		return mDisableDefaultOrderBy;
	}

	@Override
	public void setDisableDefaultOrderBy(boolean pDisableDefaultOrderBy) {
		// Affects only later builds, and only those whose query leaves useDefaultOrderBy null,
		// plus every by-id and referenced-row build.
		this.mDisableDefaultOrderBy = pDisableDefaultOrderBy;
	}
	
	
}
