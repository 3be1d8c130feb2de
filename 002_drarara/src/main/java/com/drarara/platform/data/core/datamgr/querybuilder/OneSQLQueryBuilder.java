package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.dataaccess.Binding;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessAttributeExpressionBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessSQLAttributeBuilderSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlGenConfig;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.semql.sqlgen.SemQLtoSQLSupport;
import com.drarara.platform.data.core.datamgr.BindValue;
import com.drarara.platform.data.core.datamgr.InvalidSemQLQueryException;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.PrivilegedActionCounter;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.SemQLParser.ElementType;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * API between the QueryBuilder and SQL part of the query builder.
 */
public class OneSQLQueryBuilder {
	/**
	 * Type of SQL Query
	 */
	private enum QueryType {
		/** the query is an independent count(*) query. 
		 * Additional bind values are handled in the SQLQuery */
		COUNT,
		/** 
		 * The query uses SQL select with all the implicit select expressions
		 *  required to build the root entities
		 */
		ENTITY,
		/** The query uses select with expressions explicitly selected by the query */
		GROUP_BY,
	}
	private boolean mDisableDefaultOrderBy=false;
	private static final Set<String> EMPTY_SET=Collections.emptySet();
	private IView mRootView;
	private IDataAccessModel mDataAccessModel;
	private SqlView mRootSQLView;
	private SemQLtoSQLSupport mSemQLtoSQLSupport;
	private boolean mAddImplicitSelectExpressions=true;
	private SemQLParser mRootSemQLParser;
	private ISQLAliasProvider mAliasProvider;
	private IDataAccessModelSecurityProvider mSecuProvider;
	private PrivilegedActionCounter mPrivilegedActionCounter;
	private InternalRowLevelPrivQuery mInternalRowLevelPrivQuery;
	private QueryType mQueryType;
	private PrivilegesMeta mPrivilegesMeta;
	private Set<String> mModelVariableReservedBindingNames;
	private SecuredDataAccessAttributeExpressionBuilder mRootAttributeExpressionBuilder;		
	static final List<String> ROOT_VIEW_PATH = Collections.emptyList();
	/**
	 * @param pDataAccessModel : the data access model of the view (to invert navigations and translate row scopes).
	 * @param pView : the "root" view used to interpret the SemQL query.
	 * @param pModelVariableReservedBindingNames : list of model reserved binding names. Only used to validate bind values overrides at execution time.
	 * @param pAliasProvider :used to build the SELECT expressions and to return 
	 * the sql construct that points to a particular SQL Expression 
	 */
	public OneSQLQueryBuilder(IDataAccessModel pDataAccessModel, IView pView, 
				IDataAccessModelSecurityProvider pSecurityProvider,
				IFunctionProvider pFunctionProvider,
				Set<String> pModelVariableReservedBindingNames,
				PrivilegedActionCounter pPrivilegedActionCounter, 
				final ISQLAliasProvider pAliasProvider) {
		mModelVariableReservedBindingNames=pModelVariableReservedBindingNames;
		mAliasProvider=pAliasProvider;
		mSecuProvider=pSecurityProvider;
		mPrivilegedActionCounter=pPrivilegedActionCounter;
		mDataAccessModel=pDataAccessModel;
		mRootSQLView=new SqlView(mAliasProvider, pDataAccessModel, pView);
		mRootView = pView;
		
		SemQLDataAccessAttrProvider rootAttributeProvider=new SemQLDataAccessAttrProvider(pDataAccessModel, mRootView,
				SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicAndInternalAttributes());
		DataAccessSQLAttributeBuilderSupport attributeBuilderSupport=new DataAccessSQLAttributeBuilderSupport();
		mSemQLtoSQLSupport=new SemQLtoSQLSupport(pFunctionProvider);
		DataAccessAttributeExpressionBuilder unsecuredRootBuilder=new DataAccessAttributeExpressionBuilder(mRootSQLView, 
						attributeBuilderSupport);
		mRootAttributeExpressionBuilder = new SecuredDataAccessAttributeExpressionBuilder(pDataAccessModel, mSemQLtoSQLSupport,
				pFunctionProvider, 
				mSecuProvider,
				mPrivilegedActionCounter,
				attributeBuilderSupport,
				unsecuredRootBuilder,rootAttributeProvider);

		mRootAttributeExpressionBuilder.setExplainSecurity(SqlGenConfig.explainSecurity());
		mRootSemQLParser = mRootAttributeExpressionBuilder.getSemQLParser();
		setRowLevelPrivQuery(new InternalRowLevelPrivQuery(true , false , false , false));
	}

	/**
	 * 
	 * @param pBuildCountQuery : build a count*() query instead of a normal query.
	 * @param pSelectExpressions : SemQL select expressions required (by the app) by the query. 
	 * @param pQueryBindValues : bind values defined at query level
	 * @param pDataRowBindingConditions : join conditions generated from target data row binding
	 * @param pSemQLCondition : SemQL condition
	 * @param pGroupByExpressions : SemQL group by expressions
	 * @param pHavingCondition : SemQL having condition. Ignored if pGroupByExpressions is empty.
	 * @param pIncludeOrderBy : is order by clause required in the final query
	 * @param pOrderByCriterias : SemQL Order By criteria. Ignored only if pIncludeOrderBy is false.
	 * @return the SQLQuery
	 * @throws InvalidSemQLQueryException
	 * @throws DataAccessPermissionDeniedException 
	 */
	public SQLQuery buildSQLQuery(boolean pBuildCountQuery, 
			List<String> pSelectExpressions, 
			List<BindValue> pQueryBindValues, 
			List<DataRowBindingCondition> pDataRowBindingConditions, 
			String pSemQLCondition, List<String> pGroupByExpressions, String pHavingCondition,
			boolean pIncludeOrderBy, List<OrderByCriteria> pOrderByCriterias,
			boolean pIncludeInternalBindingExpressions) throws DataAccessPermissionDeniedException, InvalidSemQLQueryException {
		if(pBuildCountQuery){
			mQueryType=QueryType.COUNT;
		}else{
			if(pGroupByExpressions.isEmpty()){
				mQueryType=QueryType.ENTITY;
			}else{
				mQueryType=QueryType.GROUP_BY;
			}
		}
		

		// Only ENTITY queries select internal binding expressions. GROUP_BY and COUNT queries
		// never do, even when pIncludeInternalBindingExpressions is true.
		if(mQueryType!=QueryType.COUNT){
			final boolean selectInternalBindings=mQueryType==QueryType.ENTITY && pIncludeInternalBindingExpressions;
			
			if(mQueryType==QueryType.GROUP_BY){
				// Include group by expressions as select expressions :
				pSelectExpressions=new ArrayList<>(pSelectExpressions);
				pSelectExpressions.addAll(pGroupByExpressions);
			}
			
			return internalBuildSQLQuery(pSelectExpressions, selectInternalBindings, pQueryBindValues, pDataRowBindingConditions, pSemQLCondition, pGroupByExpressions, pHavingCondition,
					pIncludeOrderBy, pOrderByCriterias);
		}else{
			// The count query selects only the constant 1 and never orders, since neither affects
			// the count. It is wrapped below as "select count (*) <alias> from ( ... )".
			SQLQuery internalSqlQuery = internalBuildSQLQuery(Arrays.asList("1"),false,pQueryBindValues, pDataRowBindingConditions, pSemQLCondition, pGroupByExpressions, pHavingCondition,
					false, pOrderByCriterias);
			StringBuilder countWrapper=new StringBuilder();
			ISQLQueryMetaData metaData = buildCountSelect(countWrapper);
			countWrapper.append("from (\n");				
			countWrapper.append("  ");
			// Each newline of the inner statement is followed by two spaces so that the nested
			// select stays indented inside the wrapper.
			countWrapper.append(internalSqlQuery.getSelectStatement().replaceAll("\n", "\n  "));
			// PostgreSQL before 16 requires the alias of a subquery in FROM.
			countWrapper.append("\n) COUNTED");
			// not re-validating external binding names.

			return new SQLQuery(countWrapper.toString(), internalSqlQuery.getBindings(), metaData);
		}
		
	}

	private SQLQuery internalBuildSQLQuery(List<String> pSelectExpressions, boolean pAddBindingExpressions, List<BindValue> pQueryBindValues, List<DataRowBindingCondition> pDataRowBindingConditions,
			String pSemQLCondition, List<String> pGroupByExpressions,
			String pHavingCondition, boolean pIncludeOrderBy,
			List<OrderByCriteria> pOrderByCriterias) {

		// Verify SemQL compilation and security
		for (String strExpr : pSelectExpressions) {
			ParsingResult<IExpression> parseResult = mRootSemQLParser.parseExpression(strExpr);
			assertResultAndSecurity(parseResult);
		}
		if(StringUtils.hasText(pSemQLCondition)){
			ParsingResult<ICondition> parsedCondition = mRootSemQLParser.parseCondition(pSemQLCondition);
			assertResultAndSecurity(parsedCondition);
		}
		for (String groupByExpr : pGroupByExpressions) {
			ParsingResult<IExpression> parsedExpr = mRootSemQLParser.parseExpression(groupByExpr);
			assertResultAndSecurity(parsedExpr);
		}
		if(StringUtils.hasText(pHavingCondition)){
			ParsingResult<ICondition> parsedHavingCondition = mRootSemQLParser.parseCondition(pHavingCondition);
			assertResultAndSecurity(parsedHavingCondition);
		}
		for (OrderByCriteria criteria : pOrderByCriterias) {
			ParsingResult<IExpression>  parsedExpr= mRootSemQLParser.parseExpression(criteria.getExpression());
			assertResultAndSecurity(parsedExpr);
		}
		StringBuilder builder=new StringBuilder();
		List<BindValue> sqlQueryBindingValues=new ArrayList<>();
		
		// This runs before the bindings are merged. Reserved names and duplicates throw before the
		// query is assembled.
		validateQueryExternalBindValues(pQueryBindValues);
		sqlQueryBindingValues.addAll(pQueryBindValues);
		
		ISQLQueryMetaData metaData = buildSelectClause(pSelectExpressions, builder, pAddBindingExpressions);
		StringBuilder afterFromBuilder=new StringBuilder();
		List<String> whereClauseElements=new ArrayList<>();
		if(StringUtils.hasText(pSemQLCondition)){
			whereClauseElements.add(buildSQL(pSemQLCondition, SemQLParser.ElementType.CONDITION));
		}
		// Row scope filters are built with buildSQLUnsecured. The scope filter is itself a
		// security predicate, so it is translated without applying row level security to it again.
		// A FULL scope adds nothing. NO_ROWS adds an always-false condition.
		if(mSecuProvider!=null && mInternalRowLevelPrivQuery != null) {
			//First we get checkoutableRows, then Exportable
			if (mInternalRowLevelPrivQuery.isLimitToCheckoutableRows()) {
				RowScope createAndCheckoutAuthScope = mSecuProvider.getCreateAuthorizationScope(mRootView);
				String docPrefix = "/*Limit to checkoutable rows*/ ";
				if (createAndCheckoutAuthScope.getLevel() == RowScope.Type.PARTIAL) {
					whereClauseElements.add(docPrefix+"(" + buildSQLUnsecured(createAndCheckoutAuthScope.getFilter(), ElementType.CONDITION) + ")");
				} else if (createAndCheckoutAuthScope.getLevel() == RowScope.Type.NO_ROWS) {
					whereClauseElements.add(docPrefix+"1 <> 1");
				}
			}
			if (mInternalRowLevelPrivQuery.isLimitToExportableRows()) {
				RowScope exportScope = mSecuProvider.getExportAuthorizationScope(mRootView);
				String docPrefix = "/*Limit to exportable rows*/ ";
				if (exportScope.getLevel() == RowScope.Type.PARTIAL) {
					whereClauseElements.add(docPrefix+"(" + buildSQLUnsecured(exportScope.getFilter(), ElementType.CONDITION) + ")");
				} else if (exportScope.getLevel() == RowScope.Type.NO_ROWS) {
					whereClauseElements.add(docPrefix+"1 <> 1");
				}
			}
		}
		// Additional restrictions collected by the attribute expression builder :
		whereClauseElements.add(mRootAttributeExpressionBuilder.getAdditionalWhereClause());
		
		// by defaut, a query can use the object_pk hint :
		boolean considerUsingPKHint=true;
		
		if(whereClauseElements.size()>0){
			// Null is returned when no element contributes a condition, for example when the only
			// element is an empty additional clause. In that case no where keyword is written and
			// the object_pk hint stays allowed.
			String whereCondition = SemQLtoSQLSupport.joinAndConditions(whereClauseElements.toArray(new String[0]));
			// if all conditions were not required, don't add anything :
			if(whereCondition!=null){
				afterFromBuilder.append("\nwhere ").append(whereCondition);
				// query adds additional filters, do not use the object_pk hint
				considerUsingPKHint=false;
			}
		}
		if(!pGroupByExpressions.isEmpty()){
			afterFromBuilder.append("\ngroup by ");
			ListUtil.appendJoin(afterFromBuilder, pGroupByExpressions, ", ", new Function<String, String>() {
				@Override
				public String apply(String pExpression) {
					return  buildSQL(pExpression, SemQLParser.ElementType.EXPRESSION);
				}
			});
			// The having clause is only emitted inside the group by branch, so a having condition
			// given without group by expressions is ignored.
			if(pHavingCondition!=null){
				afterFromBuilder.append("\nhaving ");							
				afterFromBuilder.append(buildSQL(pHavingCondition, SemQLParser.ElementType.CONDITION));
			}
		}
		
		if(pIncludeOrderBy){
			List<OrderByCriteria> orderByCriterias = pOrderByCriterias;
			// The group by expressions are appended after the explicit criteria, ascending, so
			// grouped rows come back in a stable order. A copy is made, so the caller's criteria
			// list is left untouched.
			if(!pGroupByExpressions.isEmpty()){
				// add all group by expressions to order by criteria					
				orderByCriterias = new ArrayList<>(pOrderByCriterias);
				for (String expr : pGroupByExpressions) {
					orderByCriterias.add(new OrderByCriteria(expr, false));
				}							
			}
			StringBuilder orderBy=new StringBuilder();

			if(!orderByCriterias.isEmpty()){
				// explicit order by : 
				orderBy.append(ListUtil.join(orderByCriterias, ", ", new Function<OrderByCriteria, String>() {
					@Override
					public String apply(OrderByCriteria pElement) {
						return buildSQL(pElement.getExpression(), SemQLParser.ElementType.EXPRESSION)+getAscKeyWord(pElement.isDescending());
					}
				}));
				considerUsingPKHint=false;				
			}
			// The view's default order is appended after any explicit criteria, as tie breakers,
			// and only for non-grouped queries.
			if(pGroupByExpressions.isEmpty() && !mDisableDefaultOrderBy){
				// implicit default order by of the view :
				
				for (OrderByExpression expr : mRootView.getDefaultOrderBy()) {
					if(orderBy.length()>0){
						orderBy.append(", ");
					}
					orderBy.append(mRootSQLView.getPublicAliasForSql(expr.getExpression()));
					orderBy.append(getAscKeyWord(expr.isDescending()));
				}
			}
			// The object_pk hint is dropped as soon as explicit criteria exist, but the default
			// view order alone keeps it allowed.
			if(orderBy.length()>0){
				// order by clause required
				afterFromBuilder.append("\norder by "); 
				afterFromBuilder.append(orderBy);
			}
		}
		if(!pGroupByExpressions.isEmpty()){
			considerUsingPKHint=false;
		}
		
		// finally append from clause and order by clause
		builder.append("from ");
		// The from clause is built last because the data row binding conditions may add bind
		// values to sqlQueryBindingValues. It is written between the select clause and the where,
		// group by and order by text collected in afterFromBuilder.
		mRootSQLView.appendFromClause(builder, "  ", DataRowBindingCondition.whereClause(pDataRowBindingConditions, sqlQueryBindingValues), considerUsingPKHint);
		 
		builder.append(afterFromBuilder);

		return new SQLQuery(builder.toString(), sqlQueryBindingValues, metaData);
	}

	
	/************************************************************
	 * For every attribute, retreive the expressionBuilder specialized to his path 
	 * and transform to the SemQL element to SQL.
	 * Row level Security is not taken into account
	 */
	private String buildSQLUnsecured(final String pSemQL, final ElementType elementType) {
		final ParsingResult<?> result = mRootSemQLParser.parse(pSemQL, elementType);
		assertResultOk(result);
		return mSemQLtoSQLSupport.buildSQL(result, elementType,
				mRootAttributeExpressionBuilder.getUnsecuredAttributeBuilder());
	}

	/************************************************************
	 * For every attribute, retreive the expressionBuilder specialized to his path 
	 * and transform to the SemQL element to SQL.
	 */
	private String buildSQL(final String pSemQL, final ElementType elementType) {
		final ParsingResult<?> result = mRootSemQLParser.parse(pSemQL, elementType);
		assertResultOk(result);
		return mSemQLtoSQLSupport.buildSQL(result, elementType,
				mRootAttributeExpressionBuilder);
	}
	/************************************************************
	 * Verify that the given bind values does not override any reserved bind value.
	 * Verify that two bind values does not have the same name 
	 * @param pQueryBindValues
	 */
	private void validateQueryExternalBindValues(List<BindValue> pQueryBindValues) {
		if(!pQueryBindValues.isEmpty()){
			
			Set<String> usedNames=new HashSet<>();
			for (BindValue bindValue : pQueryBindValues) {
				final String varName = bindValue.getName();
				
				// V_LOADID is the single platform reserved name that may be overridden at query
				// level.
				if (DataManagerImpl.isPlatformReservedVariableName(varName)
						&& ( ! varName.equals( "V_LOADID") )
						) {
					throw new InvalidDataAccessAPIUsageException(MessageFormat.format(
							"{0} is a platform reserved binding name. Value cannot be overriden at query level.", varName));
				}
				if ( mModelVariableReservedBindingNames.contains( varName)) {
					throw new InvalidDataAccessAPIUsageException(MessageFormat.format(
							"{0} is a model reserved binding name. Value cannot be overriden at query level.", varName));
					
				}
				if(usedNames.contains(varName)){
					throw new InvalidDataAccessAPIUsageException(MessageFormat.format(
							"Duplicate definition of binding {0} !!!", varName));

				}
				usedNames.add(varName);
			}

		}
	}

	private void assertResultAndSecurity(ParsingResult<?> parseResult)
			throws InvalidSemQLQueryException {
		// ensure no security denied expression and no compile errors
		assertResultOk(parseResult);
		// model security
		if(mSecuProvider!=null && !mPrivilegedActionCounter.isPrivilegedActionRunning()){
			SemQLDataAccessUtils.assertReadAuthorized(parseResult, mSecuProvider);
		}
	}
	
	private void assertResultOk(ParsingResult<?> pParseResult){
		if (!pParseResult.isOk()) {
			throw new InvalidSemQLQueryException(pParseResult);
		}		
	}

	protected String getAscKeyWord(boolean pDescending) {
		return pDescending ?" DESC":" ASC";
	}

	
	/***************************************************************
	 * Build the select clause for the count query
	 * @param builder
	 * @return
	 */
	private ISQLQueryMetaData buildCountSelect(StringBuilder builder) {
		builder.append("select ");
		SQLQueryMetaData metaData=new SQLQueryMetaData();
		// The count column is recorded as the only column, with no select or binding expressions.
		String globalCountAlias = mAliasProvider.createGlobalCountColumnAlias();
		metaData.addColumn(globalCountAlias,EMPTY_SET,EMPTY_SET,true,false,false,false);
		builder.append("count (*)");
		builder.append(" ").append(globalCountAlias);
		
		builder.append("\n");
		return metaData;
	}

	/******************************************************************************
	 * Build the select clause and returns the list of columns.
	 * 
	 * @param pSelectExpressions 
	 * @param builder
	 * @param pAddBindingExpressions 
	 */
	private ISQLQueryMetaData buildSelectClause(List<String> pSelectExpressions,
			StringBuilder builder, boolean pAddBindingExpressions) {
		builder.append("select ");
		final Map<String, SQLExpressionMetaData> sqlExpressionMetadataMap=buildSelectSQLExpressionMetadataMap(pSelectExpressions,pAddBindingExpressions);
		final List<String> sqlExpressions = new ArrayList<>(sqlExpressionMetadataMap.keySet());
		// Sorting the distinct SQL expressions fixes the column order, so the same set of select
		// expressions always yields the same select list and aliases, whatever the caller's order
		// or the map's iteration order.
		Collections.sort(sqlExpressions);

		SQLQueryMetaData metaData=new SQLQueryMetaData();
		metaData.setPrivilegesMeta(mPrivilegesMeta);
		for (String sqlExpression : sqlExpressions) {
			final SQLExpressionMetaData meta = sqlExpressionMetadataMap.get(sqlExpression);
			String alias = buildColumnAlias(metaData.getColumnCount(),sqlExpression,meta);
			metaData.addColumn(alias,
					meta.getSelectExpressions(), 
					meta.getBindingExpressions(),
					false,
					meta.isClassName(),
					meta.isDisplayName(),
					meta.isRowPrivilegesData());
		}		
		// The aliases are taken by index from metaData. This relies on them having been added in
		// the same order as sqlExpressions.
		for (int i=0; i< metaData.getColumnCount(); i++) {
			builder.append(sqlExpressions.get(i));
			builder.append(" ").append(metaData.getColumnAliases().get(i));
			
			if(i<metaData.getColumnCount()-1){
				builder.append(", ");
			}		
		}
		builder.append("\n");
		return metaData;		
	}

	private String buildColumnAlias(int pColumnCount, String pSqlExpression,
			SQLExpressionMetaData pMeta) {
		return  mAliasProvider.createGlobalColumnAlias(pSqlExpression);
	}

	private Map<String, SQLExpressionMetaData> buildSelectSQLExpressionMetadataMap(
			List<String> pSelectExpressions, boolean pAddBindingExpressions) {
		final List<String> sortedSelectExpressions = new ArrayList<>(pSelectExpressions);
		Collections.sort(sortedSelectExpressions);
		final SqlView rootViewMetaData = mRootSQLView;
		// map creating an empty metadata entry on first access to a key
		Map<String,SQLExpressionMetaData> sqlExpressionMetadata=new HashMap<String, SQLExpressionMetaData>() {
			@Override
			public SQLExpressionMetaData get(Object pKey) {
				SQLExpressionMetaData obj = super.get(pKey);
				if(obj==null){
					obj = new SQLExpressionMetaData();
					put((String) pKey,obj);
				}
				return obj;
			};
		};
		

		// Binding expressions of the one-to-many, many-to-one and lineage nodes are selected
		// without their implicit attribute names. Only the object-by-ID binding follows
		// mAddImplicitSelectExpressions.
		if(pAddBindingExpressions){
			boolean addNodeImplicitSelectExpressions=false;
			for (IOneToManyNode node : mRootView.getOneToManyNodes()) {
				addExpressionsForBinding(rootViewMetaData, sqlExpressionMetadata, 
						node.getBinding(), addNodeImplicitSelectExpressions);
			}
			for (IManyToOneNode node : mRootView.getManyToOneNodes()) {
				addExpressionsForBinding(rootViewMetaData, sqlExpressionMetadata, 
						node.getBinding(), addNodeImplicitSelectExpressions);			
			}
			for (ILineageNode node : mRootView.getLineageNodes()) {
				addExpressionsForBinding(rootViewMetaData, sqlExpressionMetadata, 
						node.getBinding(), addNodeImplicitSelectExpressions);			
			}
			// An ENTITY query cannot build its root objects without the object-by-ID binding and
			// the class name expression. Both must be present, or the query fails.
			if(mRootView.getObjectByIDBinding() == null){
				throw new RuntimeException("getObjectByIDBinding is null for view "+mRootView.getViewName());
			}
			addExpressionsForBinding(rootViewMetaData, sqlExpressionMetadata, 
					mRootView.getObjectByIDBinding(), mAddImplicitSelectExpressions);
			if(mRootView.getClassNameExpression() == null || mRootView.getClassNameExpression().isEmpty() ){
				throw new RuntimeException("getClassNameExpression is null or empty"+"for view "+mRootView.getViewName());
			}
			{
				String rewroteExpression = rootViewMetaData.getPublicAliasForSql(mRootView.getClassNameExpression());
				sqlExpressionMetadata.get(rewroteExpression).setAsClassName();
			}
			{
				String sqlExpressionForDn = mRootAttributeExpressionBuilder.getUnsecuredAttributeBuilder().buildDisplayNameExpression(ROOT_VIEW_PATH);
				sqlExpressionMetadata.get(sqlExpressionForDn).setAsDisplayName();
			}
		}
		for (String semQlExpression : sortedSelectExpressions) {				
			String rewroteExpression = buildSQL(semQlExpression, SemQLParser.ElementType.EXPRESSION);
			sqlExpressionMetadata.get(rewroteExpression).addSelectExpression(semQlExpression);
		}
			
		// Row privileges metadata is computed only for ENTITY queries. For other query types
		// mPrivilegesMeta keeps its previous value, which may be null.
		if(mQueryType == QueryType.ENTITY) {
			mPrivilegesMeta= new PrivilegesMeta(mDataAccessModel, mInternalRowLevelPrivQuery, mRootView, mSecuProvider, mRootSemQLParser, sortedSelectExpressions);
			if(mPrivilegesMeta.getRowPrivSemQLExpression()!=null) {
				// The row privilege expression is translated unsecured so that it can report
				// privileges on rows whose attributes the secured builder would restrict.
				String sqlExpression = buildSQLUnsecured(mPrivilegesMeta.getRowPrivSemQLExpression(), SemQLParser.ElementType.EXPRESSION);
				sqlExpressionMetadata.get(sqlExpression).setRowPrivilegesData(true);
			}
		}
		
		return sqlExpressionMetadata;
	}

	private void addExpressionsForBinding(SqlView pSQLView,
			Map<String, SQLExpressionMetaData> sqlExpressionMetadata,
			Binding binding, boolean pAddImplicitSelectExpressions) {
		// A null binding adds nothing.
		if(binding!=null){
			for (com.drarara.mdm.runtime.model.dataaccess.BindValue bindValue : binding.getBindValues()) {
				String expression = bindValue.getExpression();
				String rewroteExpression = pSQLView.getPublicAliasForSql(expression);
				SQLExpressionMetaData meta = sqlExpressionMetadata.get(rewroteExpression);
				meta.addBindingExpression(expression);
				if(pAddImplicitSelectExpressions && bindValue.getViewAttribute()!=null){
					meta.addSelectExpression(bindValue.getViewAttribute().getName());
				}				
			}
		}		
	}

	/******************************************************
	 * Whether the "default" order by of the view is disabled. 
	 * 
	 * @return <code>true</code> if the order by is disabled.
	 */
	public boolean isDisableDefaultOrderBy() {
		return mDisableDefaultOrderBy;
	}
	/******************************************************
	 * Sets whether to disable the "default" order by of the view.
	 * 
	 * @param pDisableDefaultOrderBy whether to disable the order by
	 */
	public void setDisableDefaultOrderBy(boolean pDisableDefaultOrderBy) {
		mDisableDefaultOrderBy = pDisableDefaultOrderBy;
	}
	
	/**
	 * The default set in the constructor limits queries to readable rows only. Any replacement
	 * also updates the attribute builder's readable-rows restriction.
	 */
	public void setRowLevelPrivQuery(InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
		if (pInternalRowLevelPrivQuery == null) {
			throw new InvalidDataAccessAPIUsageException("RowLevelPrivQuery should not be null");
		}
		mInternalRowLevelPrivQuery = pInternalRowLevelPrivQuery;
		mRootAttributeExpressionBuilder.setLimitToReadableRows(
				mInternalRowLevelPrivQuery != null && mInternalRowLevelPrivQuery.isLimitToReadableRows());
	}
}
