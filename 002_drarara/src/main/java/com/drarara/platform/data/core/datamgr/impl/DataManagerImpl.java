/*
 * Runs read queries for a data-access model against a JDBC data source and exports rows to Excel
 * or CSV. Each public read checks the view's read permission and picks row-level privilege
 * settings. It then asks the SQL query builder for a statement and passes it to executeSQLQuery,
 * which gets a connection, binds platform, model and query values, and hands the result set to an
 * extractor. Extractors call buildDataRow to turn each result row into an entity, data-entry or
 * group-by row, converting database values and wrapping LOBs. A privileged-action counter shared
 * with the query builder lets permission checks be skipped while a privileged action runs.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.commons.util.tableexp.TableMetaData;
import com.drarara.commons.util.tableexp.csv.CSVTableWriter;
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter;
import com.drarara.commons.util.time.Duration;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.DataAccessResourceFailureException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.data.InvalidDataAccessResourceUsageException;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.BadSqlGrammarException;
import com.drarara.platform.data.core.datamgr.BindValue;
import com.drarara.platform.data.core.datamgr.CSVDataExportOptions;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.data.core.datamgr.DataAccessExprLabelUtil;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.core.datamgr.DataExportOptions;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.ExcelDataExportOptions;
import com.drarara.platform.data.core.datamgr.IBindVariableValueProvider;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataPage;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.data.core.datamgr.StaledDataException;
import com.drarara.platform.data.core.datamgr.querybuilder.ISQLQuery;
import com.drarara.platform.data.core.datamgr.querybuilder.ISQLQueryBuilder;
import com.drarara.platform.data.core.datamgr.querybuilder.ISQLQueryMetaData;
import com.drarara.platform.data.core.datamgr.querybuilder.InternalRowLevelPrivQuery;
import com.drarara.platform.data.core.datamgr.querybuilder.SQLQueryBuilder;
import com.drarara.platform.data.core.i18n.Messages;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Configured after construction through the LOB loading strategy, pagination threshold and default
 * order-by setters; a setting affects queries built or rows converted after it changes.
 */
public class DataManagerImpl implements IDataManager {
	/**
	 * Names starting with "V_" or "VB_" are reserved for platform bindings; the constructor
	 * rejects model variables that use them, so in bindStmt a model variable can never shadow a
	 * platform value.
	 */
	public static final String PLATFORM_BINDING_PREFIX = "V_";
	public static final String VIEW_BINDING_PREFIX = "VB_";
	public static final String V_DATAEDITION = "V_DATAEDITION";
	public static final String V_DATABRANCH = "V_DATABRANCH";
	public static final String V_USERNAME = "V_USERNAME";

	public static final String PHYSICAL_BOOLEAN_TRUE = "1";
	public static final String PHYSICAL_BOOLEAN_FALSE = "0";

	/**
	 * Header suffixes for a LOV column exported as its label: ".label" when headers show
	 * expressions, " (label)" when headers show attribute labels.
	 */
	private static final String LOV_NAME_SUFFIX = ".label";
	private static final String LOV_LABEL_SUFFIX = " (label)";

	/**
	 * Header suffixes for the extra columns a reference is split into when headers show
	 * expressions rather than labels.
	 */
	private static final String COMPLEX_FOREIGN_NAME_SUFFIX= ".ForeignID";
	private static final String COMPLEX_SOURCE_NAME_SUFFIX= ".SourceID";
	private static final String COMPLEX_PUBLISHER_NAME_SUFFIX = ".ForeignPublisherID";



	/**
	 * Tells executeSQLQuery where its connection comes from and how to release it, so one
	 * execution path can either open and close its own connection or reuse a caller's connection
	 * and leave it open.
	 */
	private interface ConnectionProvider {
		Connection getConnection();

		void closeConnection(Connection pConnection);
	}

	private ISQLQueryBuilder mSQLQueryBuilder;

	private DataSource mDataSource;
	private ConnectionProvider mDefaultConnectionProvider;
	private IDataAccessModel mDataAccessModel;
	private IDataAccessModelSecurityProvider mSecurityProvider;
	/**
	 * Handed to each DataManagerLongObjectConverter, whose Blob and Clob conversions take their
	 * prefetch size from this strategy's loading options.
	 */
	private LongObjectLoadingStrategy mLongObjectLoadingStrategy = LongObjectLoadingStrategy.LAZY;
	/**
	 * getDataPage compares the page end index with this value: above it, paging is done in SQL; at
	 * or below it, the whole query runs and the page is cut in memory. With the default 0, any
	 * page with a positive end index is paged in SQL.
	 */
	private long mDBPaginationThreshold = 0;
	private DataAccessExpressionBuilder mDataAccessExpressionBuilder;
	/**
	 * The same instance goes to the SQL query builder; while it reports a privileged action
	 * running, checkReadView and the export permission check let everything through.
	 */
	private PrivilegedActionCounter mPrivilgedActionCounter = new PrivilegedActionCounter();
	private IBindVariableValueProvider mPlatformBindVariableValueProvider;
	private IBindVariableValueProvider mModelBindVariableValueProvider;

	public LongObjectLoadingStrategy getLongObjectLoadingStrategy() {
		return mLongObjectLoadingStrategy;
	}

	public void setLongObjectLoadingStrategy(
			LongObjectLoadingStrategy pLongObjectLoadingStrategy) {
		this.mLongObjectLoadingStrategy = pLongObjectLoadingStrategy;	
	}


	public void setDBPaginationThreshold(long pDBPaginationThreshold) {
		mDBPaginationThreshold = pDBPaginationThreshold;
	}

	public long getDBPaginationThreshold() {
		return mDBPaginationThreshold;
	}

	/**
	 * Model variables are validated before anything is built, so a reserved name fails
	 * construction. The dialect lookup needs the database, and the query builder gets the dialect
	 * and the model variable names.
	 */
	public DataManagerImpl(DataSource pDataLocationDataSource,
			IDataAccessModel pDataAccessModel,
			IBindVariableValueProvider pPlatformBindVariableProvider,
			IBindVariableValueProvider pModelBindVariableProvider,
			IFunctionProvider pFunctionProvider,
			IDataAccessModelSecurityProvider pSecurityProvider) {
		mDataSource = pDataLocationDataSource;
		// Default provider: every query opens its own connection from the data source, and
		// executeSQLQuery closes it when done unless asked to keep it open.
		mDefaultConnectionProvider = new ConnectionProvider() {

			@Override
			public Connection getConnection() {
				return SQLUtils.getConnection(mDataSource);
			}

			@Override
			public void closeConnection(Connection pConnection) {
				SQLUtils.close(pConnection);
			}
		};

		mDataAccessModel = pDataAccessModel;
		mSecurityProvider = pSecurityProvider;
		mPlatformBindVariableValueProvider = pPlatformBindVariableProvider;
		mModelBindVariableValueProvider = pModelBindVariableProvider;
		validateModelVariableNames(pModelBindVariableProvider);
		mDataAccessExpressionBuilder = new DataAccessExpressionBuilder(pFunctionProvider, mDataAccessModel,mSecurityProvider);

		SQLDialect dialect = null;
		try {
			// Reading the dialect touches the database, so its failures are translated like query
			// failures; for example, a RESOURCE_FAILURE becomes
			// DataAccessResourceFailureException.
			dialect = DBMeta.getDialect(mDataSource);
		} catch (SQLCoreException ex) {
			throw translateDataAccessException(ex);
		}
		mSQLQueryBuilder = new SQLQueryBuilder(mDataAccessModel, mModelBindVariableValueProvider.getVariableNames(), pFunctionProvider, pSecurityProvider, mPrivilgedActionCounter, dialect);
	}

	/**
	 * @param pVariableName
	 * @return true si le nom de la variable est réservé à la plateforme. C'est-à-dire que le nom de la variable commence par "V_" ou "VB_"
	 */
	public static boolean isPlatformReservedVariableName(String pVariableName) {
		// Example: "V_USERNAME" and "VB_FILTER" are reserved and return true; "USERNAME" returns
		// false.
		if(!pVariableName.startsWith(PLATFORM_BINDING_PREFIX) && !pVariableName.startsWith(VIEW_BINDING_PREFIX))
			return false;
		return true;
	}
	
	private void validateModelVariableNames(
			IBindVariableValueProvider pBindVariableValueProvider) {
		// The first reserved name found aborts with a RuntimeException that names it; no later
		// names are checked.
		for (String varName : pBindVariableValueProvider.getVariableNames()) {
			if (isPlatformReservedVariableName(varName)) {
				throw new RuntimeException(MessageFormat
						.format("{0} is a platform reserved variable name and cannot be overriden by Model Variable. The platform value will be used.", varName));
			}
		}
	}


	/**
	 * Two paging modes. With threshold 100, a page ending at 150 goes to the builder with the page
	 * criteria, and every returned row is kept up to the page size. A page ending at 50 runs the
	 * unpaged query, and the extractor skips rows before the start index. Row-level privileges
	 * come from the query's own flag, never data-entry mode.
	 */
	@Override
	public IDataPage getDataPage(Query pQuery, PageCriteria pPageCriteria) { // NOSONAR return type is deep !
		Assert.assertArgumentNotNull(pQuery, "pQuery"); //$NON-NLS-1$
		Assert.assertArgumentNotNull(pPageCriteria, "pPageCriteria"); //$NON-NLS-1$
		checkReadView(pQuery.getView());
		
		// The extractor reads the view, select and group-by expressions from this immutable form,
		// while the SQL is built from pQuery.
		Query semQLQuery = pQuery.makeImmutable();
		
		boolean dataEntry = false;
		InternalRowLevelPrivQuery rowLevelPriv = getRowLevelPriv(dataEntry, pQuery.getQueryRowLevelPrivs());
		if (pPageCriteria.getEndIndex() > mDBPaginationThreshold) {
			ISQLQuery query = mSQLQueryBuilder.buildSelectQuery(pQuery, pPageCriteria, rowLevelPriv);
			return executeSQLQuery(query, new DataPageRsExtractor(query, pPageCriteria, semQLQuery, dataEntry), false, mDefaultConnectionProvider);
		}
		ISQLQuery query = mSQLQueryBuilder.buildSelectQuery(pQuery, rowLevelPriv);
		// The trailing true enables in-memory paging: rows before the start index are read and
		// dropped.
		final DataPageRsExtractor extractor = new DataPageRsExtractor(query, pPageCriteria, semQLQuery, dataEntry, true);
		return executeSQLQuery(query, extractor, false, mDefaultConnectionProvider);
	}

	/**
	 * Shared execution path for every read. The result set and statement are closed in nested
	 * finally blocks in reverse order of opening. The connection is closed unless
	 * pKeepConnectionOpen is true and extraction succeeded. If binding, execution or extraction
	 * throws, shouldCloseConnection is still true and the connection is closed.
	 */
	private <T> T executeSQLQuery(ISQLQuery pQuery, IResultSetExtractor<T> pIResultSetExtractor, boolean pKeepConnectionOpen, ConnectionProvider pConnProvider) {
		long startTime = 0;
		if (IDataManager.LOGGER.isTraceEnabled()) {
			IDataManager.LOGGER.trace("Execute SQL query : \n{}", pQuery); //$NON-NLS-1$
		}else {
			IDataManager.LOGGER.debug("Execute SQL query : {}",pQuery.getMetaData().getColumnAliases()); //$NON-NLS-1$			
		}
		Connection conn = null;
		try {
			// A failure to get a connection is translated before timing starts and before
			// shouldCloseConnection exists, so nothing needs releasing.
			conn = pConnProvider.getConnection();
		} catch(SQLCoreException ex) {
			throw translateDataAccessException(ex);
		}
		if (IDataManager.LOGGER.isDebugEnabled()) {
			// The start time is only recorded when debug logging is on, matching the debug-only
			// duration log after extraction.
			startTime = System.nanoTime();
		}
		boolean shouldCloseConnection = true;
		try {

			SQLStmt stmt = new SQLStmt(conn, pQuery.getSelectStatement());
			try {
				// Every named parameter of the statement must get a value before execution, or
				// bindStmt throws and the finally blocks release everything.
				bindStmt(stmt, conn, mPlatformBindVariableValueProvider, mModelBindVariableValueProvider,
						pQuery.getBindings());
				SQLResultSet sqlRs = stmt.executeQuery();
				try {
					T t = pIResultSetExtractor.extractData(conn, sqlRs);
					if (IDataManager.LOGGER.isDebugEnabled()) {
						IDataManager.LOGGER.debug(new StringBuilder(
								"Executed in ").append(Duration.fromNanoseconds( //$NON-NLS-1$
								System.nanoTime()-startTime)
								.format("%d$d %h$02d:%m$02d:%s_f$02.6f")) //$NON-NLS-1$
								.toString());	
					}
					// Reached only after a successful extraction; recreateClob and recreateBlob
					// pass true so the connection given to their wrappers stays open.
					shouldCloseConnection  =! pKeepConnectionOpen;
					return t;
				}finally {
					sqlRs.close();
				}
			}finally {
				stmt.close();
			}
		} catch(SQLCoreException ex) {
			// During execution an OTHER error is reported as BadSqlGrammarException, whereas
			// translateDataAccessException maps OTHER to InvalidDataAccessResourceUsageException
			// for connection and constructor failures.
			if(ex.getErrorType() == SQLCoreException.ErrorType.OTHER) {
				throw new BadSqlGrammarException(ex);				
			}
			else {
				throw translateDataAccessException(ex);
			}
		}finally {
			if (shouldCloseConnection) {
				pConnProvider.closeConnection(conn);
			}
		}
	}

	/**
	 * A SQLTimeoutException cause is checked first, so a timeout always becomes
	 * OperationCanceledException whatever its error type. Types not listed in the switch return
	 * the original exception unchanged.
	 */
	public static RuntimeException translateDataAccessException(SQLCoreException ex) {
		if(ex.getCause() instanceof SQLTimeoutException) {
			return new OperationCanceledException();
		}
		switch (ex.getErrorType()) {
		case RESOURCE_FAILURE:
			return new DataAccessResourceFailureException(
					"Failed to obtain connection from datasource", ex); //$NON-NLS-1$
		case QUERY_CANCELED:
			return new OperationCanceledException();
		case OTHER:
			return new InvalidDataAccessResourceUsageException(ex);
		default:
			break;
		}
		return ex;
	}


	/**
	 * Each statement parameter is resolved in fixed precedence: the platform provider, then the
	 * model provider if one is given, then the query's own bindings. A parameter none of them
	 * supplies raises a RuntimeException naming it. Example: if both the platform provider and the
	 * query bindings have a value for V_USERNAME, the platform value is bound. Values go through
	 * DataConversionUtil.logicalToDB with the connection before binding.
	 */
	public static void bindStmt(SQLStmt stmt, Connection pConnection,
			IBindVariableValueProvider pPlatformBindVariableValueProvider,
			IBindVariableValueProvider pModelBindVariableValueProvider,
			List<BindValue> queryBindings) {

		Map<String, Object> queryBindingValues = toMap(queryBindings);
		for (String stmtParamName : stmt.getParamNames()) {

			Object value = null;
			if (pPlatformBindVariableValueProvider
					.knowsVariable(stmtParamName)) {
				value = pPlatformBindVariableValueProvider
						.getVariableValue(stmtParamName);
			} else if(pModelBindVariableValueProvider != null && pModelBindVariableValueProvider.knowsVariable(stmtParamName)) {
				value = pModelBindVariableValueProvider
						.getVariableValue(stmtParamName);
			}else {
				// containsKey rather than a null check, so a query binding explicitly set to null
				// binds null instead of failing.
				if (queryBindingValues.containsKey(stmtParamName)) {
					value = queryBindingValues.get(stmtParamName);
				} else {
					throw new RuntimeException(
							"Cannot find the value for " + stmtParamName); //$NON-NLS-1$
				}
			}
			stmt.setParamValue(stmtParamName,
					DataConversionUtil.logicalToDB(value, pConnection));
		}
	}

	/**
	 * The capacity keeps the default 0.75 load factor from triggering a resize: 6 bindings give 6
	 * / 0.75 + 1 = 9. With duplicate names, the last binding in the list wins.
	 */
	private static Map<String, Object> toMap(List<BindValue> pPlatformBindings) {
		HashMap<String, Object> map = new HashMap<>(
				(int) ((pPlatformBindings.size() / 0.75f) + 1)); //avoid rehash
		for (BindValue bindValue : pPlatformBindings) {
			map.put(bindValue.getName(), bindValue.getValue());
		}
		return map;
	}

	@Override
	public long getRowCount(Query pQuery) {
		checkReadView(pQuery.getView());
		ISQLQuery sqlQuery = mSQLQueryBuilder.buildCountQuery(pQuery, getRowLevelPriv(false, pQuery.getQueryRowLevelPrivs()));

		long count = executeSQLQuery(sqlQuery,
				new IResultSetExtractor<Long>() {

					@Override
					public Long extractData(Connection pConnection, SQLResultSet pRS) {
						if (pRS.next()) {
							Object count = pRS.getObject(1);
							if (count == null || !(count instanceof Number)) {
								throw new RuntimeException(
										"Invalid count query result " + count); //$NON-NLS-1$
							}
							return ((Number) count).longValue();
						}
						throw new RuntimeException(
								"Invalid query for count" + sqlQuery.getSelectStatement()); //$NON-NLS-1$
					}
				}, false, mDefaultConnectionProvider);
		return count;
	}

	@Override
	public IEntityDataRow getById(final IEntityDataRow pEntityDataRow, final List<String> pSelectExpressions, boolean pForceRowLevelPrivs) {
		final boolean forDataEntry = false;
		return internalGetByID(pEntityDataRow, pSelectExpressions, forDataEntry, getRowLevelPriv(false, pForceRowLevelPrivs));
	}

	/**
	 * A null privilege setting falls back to the default for pForDataEntry. Read permission is
	 * checked on the row's view, but the query and the returned row use its actual view. Exactly
	 * one row must come back; zero or several raise InvalidDataAccessAPIUsageException. The row
	 * must be an EntityDataRow, because the builder call casts it.
	 */
	public IEntityDataRow internalGetByID(final IEntityDataRow pEntityDataRow, final List<String> pSelectExpressions, final boolean pForDataEntry,
			final InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
		InternalRowLevelPrivQuery internalRowLevelPrivQuery = pInternalRowLevelPrivQuery;
		if (internalRowLevelPrivQuery == null) {
			internalRowLevelPrivQuery = getRowLevelPriv(pForDataEntry, false);
		}
		checkReadView(pEntityDataRow.getView());
		final IView actualView = pEntityDataRow.getActualView();
		ISQLQuery sqlQuery = mSQLQueryBuilder.buildGetByIdQuery(actualView,
				(EntityDataRow) pEntityDataRow, pSelectExpressions, internalRowLevelPrivQuery);
		IEntityDataRow row = executeSQLQuery(sqlQuery, new OneDataRowExtractor(sqlQuery.getMetaData(), pSelectExpressions, actualView, false, pForDataEntry), false, mDefaultConnectionProvider);
		return row;
	}

	/**
	 * Forcing or data-entry mode passes true for all four InternalRowLevelPrivQuery flags;
	 * otherwise only the first flag is true.
	 */
	private InternalRowLevelPrivQuery getRowLevelPriv(boolean pForDataEntry, boolean forceQueryRowLevelPrivs) {
		if (forceQueryRowLevelPrivs) {
			return new InternalRowLevelPrivQuery(true, true, true, true);
		}
		if (pForDataEntry) {
			return new InternalRowLevelPrivQuery(true, true, true, true);
		}else {
			return new InternalRowLevelPrivQuery(true, false, false, false);
		}
	}

	/**
	 * Re-reads every attribute of a data-entry row's view on the caller's connection and returns
	 * only the row privileges that buildDataRow computed from it. No read-permission check is made
	 * here. Readable-row limiting is turned off on the privilege query. Exactly one row must be
	 * found, or InvalidDataAccessAPIUsageException is thrown.
	 */
	public DataRowPriv getDataRowPrivPostPersist(IDataEntryDataRow pDataEntryDataRow, final Connection pConnection) {
		final IView actualView = pDataEntryDataRow.getView();
		List<String> selectExp = new ArrayList<>();
		for (IViewAttribute<?> attr : actualView.getAttributes()) {
			selectExp.add(attr.getName());
		}

		InternalRowLevelPrivQuery rowLevelQuery = new InternalRowLevelPrivQuery(true, true, true, true);
		rowLevelQuery.setLimitToReadableRows(false);
		ISQLQuery sqlQuery = mSQLQueryBuilder.buildGetByIdQuery(actualView,
				(DataEntryDataRow) pDataEntryDataRow, selectExp, rowLevelQuery);

		OneDataRowExtractor dataRowExtractor = new OneDataRowExtractor(sqlQuery.getMetaData(), selectExp, actualView, false, true);	
		// Hands out the caller's connection and never closes it, so executeSQLQuery leaves the
		// caller's connection open.
		ConnectionProvider connectionProvider = new ConnectionProvider() {

			@Override
			public Connection getConnection() {
				return pConnection;
			}

			@Override
			public void closeConnection(Connection pConnection) {				
			}
		};


		DataEntryDataRow row = (DataEntryDataRow)executeSQLQuery(sqlQuery, dataRowExtractor, false, connectionProvider);
		return row.getDataRowPriv();
	}

	/**
	 * Permission is checked on the target view of the navigation. Unlike getById, finding no
	 * referenced row returns null (zero rows allowed); more than one row still throws.
	 */
	@Override
	public IEntityDataRow getReferenced(final IEntityDataRow pFromDataRow, INavigationNode pNavigationNode,
			List<String> pSelectExpressions,  boolean pForceQueryRowLevelPrivs) {
		checkReadView(pNavigationNode.getToView());
		boolean dataEntry = false;
		ISQLQuery sqlQuery = mSQLQueryBuilder.buildGetReferencedQuery(pNavigationNode,
				(EntityDataRow) pFromDataRow, pSelectExpressions, getRowLevelPriv(dataEntry, pForceQueryRowLevelPrivs));
		IEntityDataRow row = executeSQLQuery(sqlQuery, new OneDataRowExtractor(sqlQuery.getMetaData(), pSelectExpressions, pNavigationNode.getToView(), true, dataEntry), false, mDefaultConnectionProvider);
		return row;
	}

	private void checkReadView(IView pView) {
		// A null view passes, and so does any view while a privileged action is running.
		if(!mPrivilgedActionCounter.isPrivilegedActionRunning() && pView != null && !mSecurityProvider.isReadAuthorized(pView)) {
			throw DataAccessPermissionDeniedException.readViewDenied(pView);
		}

	}

	@SuppressWarnings("resource")
	@Override
	public List<IDataRow> getAllRows(final Query pQuery) {
		return internalGetAllRows(pQuery, false, null);
	}
	
	/**
	 * Loads the whole result into memory with no paging. A caller-supplied privilege setting
	 * overrides the default derived from pForDataEntry and the query's flag.
	 */
	public List<IDataRow> internalGetAllRows(final Query pQuery, final boolean pForDataEntry, final InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
		checkReadView(pQuery.getView());
		
		final Query semQLQuery = pQuery.makeImmutable();
		
		InternalRowLevelPrivQuery internalRowLevelPrivQuery = pInternalRowLevelPrivQuery;
		if (internalRowLevelPrivQuery == null) {
			internalRowLevelPrivQuery = getRowLevelPriv(pForDataEntry, semQLQuery.getQueryRowLevelPrivs());	
		}
		
		ISQLQuery query = mSQLQueryBuilder.buildSelectQuery(pQuery, internalRowLevelPrivQuery);
		return executeSQLQuery(query, new AllRowsRSExtractor(query, semQLQuery, pForDataEntry), false, mDefaultConnectionProvider);
	}

	/**
	 * Chooses the row type first: a group-by row when the query groups, otherwise a data-entry or
	 * entity row. Each column is read once. Its type comes from the first select expression mapped
	 * to it, so it is converted once, and the result is stored under every expression sharing that
	 * column. Entity rows also take raw binding values, the actual entity from the class-name
	 * column, the display name and the row-privilege string. The privilege string stays null when
	 * no column carries it.
	 */
	DataRow buildDataRow(SQLResultSet pRS, IView pView,
			List<String> pSelectExpressions,
			List<String> pGroupByExpressions, ISQLQueryMetaData metadata, boolean pForDataEntry) {
		DataRow dr = null;
		boolean entityDataRow = pGroupByExpressions.isEmpty(); 
		if(entityDataRow) {
			if (pForDataEntry) {
				dr = new DataEntryDataRow(pView, mSecurityProvider);
			}else {
				dr = new EntityDataRow(pView);
			}
		}else {
			dr = new GroupByDataRow(pView, pGroupByExpressions);
		}
		// One converter per row; its select expression is updated before each conversion so a LOB
		// wrapper is created with this row and the expression it came from.
		DataManagerLongObjectConverter conv = new DataManagerLongObjectConverter(this, mLongObjectLoadingStrategy);
		conv.setDataRow(dr);	
		String rowPrivData = null;
		for (int i = 0; i < metadata.getColumnCount(); i++) {
			Set<String> selectExpressions = metadata.getSelectExpressions(i);
			// Result-set columns are 1-based, metadata columns 0-based, hence i + 1.
			Object sqlObject = pRS.getObject(i + 1);

			if (!selectExpressions.isEmpty()) {
				String firstSelectExpr = selectExpressions.iterator().next();
				DataAccessExpr dataAccessExpr = mDataAccessExpressionBuilder.createExpression(pView, firstSelectExpr);
				DataTypeInfo typeInfo = dataAccessExpr.getTypeInfo();
				conv.setSelectExpression(firstSelectExpr);
				Object logicalObject = DataConversionUtil.dbToLogical(sqlObject, typeInfo, conv);				
				for (String semQLExpression : selectExpressions) {
					dr.setSemQLExpressionValue(semQLExpression, logicalObject);		
				}
			}
			if (dr instanceof EntityDataRow) {
				EntityDataRow edr =(EntityDataRow)dr;
				for (String sqlBindingExpression : metadata.getBindingSQLExpressions(i)) {
					edr.setBindingExpressionsValue(sqlBindingExpression, sqlObject);
				}
				if (metadata.isClassName(i)) {
					String entityName = (String)sqlObject;
					edr.initActualEntity(mDataAccessModel,entityName);
				}
				if (metadata.isDisplayName(i)) {
					String displayName = (String)sqlObject;
					edr.setDisplayName(displayName);
				}
				if (metadata.isRowLevelPrivData(i)) {
					rowPrivData = (String)sqlObject;
				}
			}
		}
		if (dr instanceof EntityDataRow) {
			EntityDataRow edr =(EntityDataRow)dr;
			DataRowPriv dataRowPriv = metadata.getRowLevelPrivMeta().buildDataRowPriv(rowPrivData);
			edr.setDataRowPriv(dataRowPriv);
		}
		
		// Marked as synced only after every value above is set.
		if (dr instanceof DataEntryDataRow) {
			((DataEntryDataRow)dr).markAsSynced();
		}
		return dr;
	}

	/**
	 * Stateful converter: setDataRow and setSelectExpression must be called before a Blob or Clob
	 * conversion, because the wrapper is built from their current values.
	 */
	protected static class DataManagerLongObjectConverter implements DataConversionUtil.LongObjectConverter{
		private DataManagerImpl mDataManager;
		private DataRow mDataRow;
		private LongObjectLoadingStrategy mLongObjectLoadingStrategy;
		private String mSelectExpr;
		
		private DataManagerLongObjectConverter(DataManagerImpl pDataMgr, LongObjectLoadingStrategy pLongObjectLoadingStragey){
			mDataManager = pDataMgr;
			mLongObjectLoadingStrategy = pLongObjectLoadingStragey;
		}
		
		
		public void setSelectExpression(String pFirstSelectExpr) {
			mSelectExpr = pFirstSelectExpr;
		}
		
		public void setDataRow(DataRow pDataRow) {
			mDataRow = pDataRow;
		}
		

		/**
		 * The wrapper is built with the data manager, the current row and expression, the JDBC
		 * Blob and the configured prefetch size, and the Blob is freed afterwards. A SQLException
		 * is logged and rethrown unchecked.
		 */
		@Override
		public Object blobToLogical(Blob blob) {
			try {
				final LoadingOption binaryLoadingOption = mLongObjectLoadingStrategy.getBinaryLoadingOption();
				ILongBinary longBinary = new LongBinary(mDataManager, mDataRow, mSelectExpr, blob, binaryLoadingOption.getPrefetchSize());
				
				blob.free();
				
				return longBinary;
			} catch (SQLException e) {
				IDataManager.LOGGER.error("Error loading Blob data", e); //$NON-NLS-1$
				throw new RuntimeException("Error loading Blob data", e); //$NON-NLS-1$
			}
		}

		@Override
		public Object clobToLogical(Clob clob) {
			try {
				final LoadingOption longTextLoadingOption = mLongObjectLoadingStrategy.getLongTextLoadingOption();
				LongText longText = new LongText(mDataManager, mDataRow, mSelectExpr, clob, longTextLoadingOption.getPrefetchSize());
				
				clob.free();
				
				return longText;
			} catch (SQLException e) {
				IDataManager.LOGGER.error("Error loading Clob data", e); //$NON-NLS-1$
				throw new RuntimeException("Error loading Clob data", e); //$NON-NLS-1$
			}
		}
	}
	
	public interface IResultSetExtractor<T> {
		T extractData(Connection pConnection, SQLResultSet pRS);
	}

	/**
	 * Builds one data row per result row, in result order, using the view and expressions of the
	 * immutable query.
	 */
	private final class AllRowsRSExtractor implements IResultSetExtractor<List<IDataRow>> {
		private final ISQLQuery mQuery;
		private final Query mSemQLQuery;
		private boolean mCreateDataEntryDataRow;
		
		private AllRowsRSExtractor(ISQLQuery pQuery, Query pSemQLQuery, boolean pCreateDataEntryDataRow) {
			mQuery = pQuery;
			mSemQLQuery = pSemQLQuery;
			mCreateDataEntryDataRow = pCreateDataEntryDataRow;
		}

		@Override
		public List<IDataRow> extractData(Connection pConnection, SQLResultSet pRS) {
			List<IDataRow> rowList = new ArrayList<>();
			ISQLQueryMetaData metadata = mQuery.getMetaData();
			while (pRS.next()) {
				rowList.add(buildDataRow(pRS, mSemQLQuery.getView(), mSemQLQuery.getSelectExpressions(), mSemQLQuery.getGroupByExpressions(), metadata, mCreateDataEntryDataRow));
			}
			return rowList;
		}
	}

	/**
	 * Expects at most one row. After building the first row it calls next() again, and a second
	 * row raises an error. The group-by list passed is empty, so buildDataRow always yields an
	 * entity or data-entry row and the final cast holds.
	 */
	private final class OneDataRowExtractor implements IResultSetExtractor<IEntityDataRow> {
		private final ISQLQueryMetaData mSqlQueryMeta;
		private final List<String> mSelectExpressions;
		private final IView mNewView;
		private boolean mZeroRowSupported;
		private boolean mCreateDataEntryDataRow;
		
		private OneDataRowExtractor(ISQLQueryMetaData pSqlQueryMeta, List<String> pSelectExpressions, IView pNewView, boolean pZeroRowSupported, boolean pCreateDataEntryDataRow) {
			mSqlQueryMeta = pSqlQueryMeta;
			mSelectExpressions = pSelectExpressions;
			mNewView = pNewView;
			mZeroRowSupported = pZeroRowSupported;
			mCreateDataEntryDataRow = pCreateDataEntryDataRow;
		}

		@Override
		public IEntityDataRow extractData(Connection pConnection, SQLResultSet pRS) {
			if (!pRS.next()) {
				if (mZeroRowSupported) {
					return null;
				}else {
					throw new InvalidDataAccessAPIUsageException(
							"Query returned 0 rows when 1 was expected");  //$NON-NLS-1$
				}
			}
			IDataRow dataRow = buildDataRow(pRS, mNewView,
					mSelectExpressions, new ArrayList<String>(),
					mSqlQueryMeta, mCreateDataEntryDataRow);
			if (pRS.next()) {
				throw new InvalidDataAccessAPIUsageException(
						"Query returned more than one row"); //$NON-NLS-1$
			}
			return (IEntityDataRow)dataRow;
		}
	}

	private final class DataPageRsExtractor implements
			IResultSetExtractor<DataPage> {
		private final ISQLQuery mQuery;
		private final PageCriteria mPageCriteria;
		private final Query mSemQLQuery;
		private boolean mCreateDataEntryDataRow;
		private boolean mMemoryPagination = false;

		private DataPageRsExtractor(ISQLQuery pQuery,
				PageCriteria pPageCriteria, Query pSemQLQuery,boolean pCreateDataEntryDataRow) {
			this(pQuery, pPageCriteria, pSemQLQuery, pCreateDataEntryDataRow, false);
		}
		
		public DataPageRsExtractor(ISQLQuery pQuery,
				PageCriteria pPageCriteria, Query pSemQLQuery,boolean pCreateDataEntryDataRow,boolean pMemoryPagination) {
			mQuery = pQuery;
			mPageCriteria = pPageCriteria;
			mSemQLQuery = pSemQLQuery;
			mCreateDataEntryDataRow = pCreateDataEntryDataRow;
			mMemoryPagination = pMemoryPagination;
		}

		/**
		 * Memory mode with start 20 and page size 10: rows 0 to 19 are read and skipped, rows 20
		 * to 29 are added, and the loop stops once 10 are added. In SQL mode nothing is skipped. A
		 * page size of 0 never matches the count, which is incremented before the comparison, so
		 * every remaining row is read.
		 */
		@Override
		public DataPage extractData(Connection pConnection, SQLResultSet pRS) {
			ISQLQueryMetaData metadata = mQuery.getMetaData();
			DataPage page = new DataPage(mSemQLQuery, mPageCriteria);
			final long pageSize = mPageCriteria.getPageSize();
			long actualReadCount = 0;
			long currentIndex = 0;
			while (pRS.next()) {
				final boolean skip = mMemoryPagination && currentIndex < mPageCriteria.getStartIndex();
				currentIndex++;
				if(!skip) {
					page.addRow(buildDataRow(pRS, mSemQLQuery.getView(), mSemQLQuery.getSelectExpressions(), mSemQLQuery.getGroupByExpressions(), metadata, mCreateDataEntryDataRow));
					actualReadCount++;
					if (actualReadCount == pageSize) {
						break;
					}
				}
			}
			return page;
		}
	}


	/**
	 * Builds the message from pObject's class, so pObject must not be null.
	 */
	static RuntimeException unexpectedDBType(LogicalDataType pLogicalType,
			Object pObject) {
		return new RuntimeException(
				MessageFormat
						.format("Unexpected DB value {0} (Class {1} for logicalType {2} ", //$NON-NLS-1$
								pObject, pObject.getClass().getName(),
								pLogicalType));
	}

	/**
	 * An empty row list writes nothing, not even a header. The view comes from the first row, and
	 * export permission is checked unless a privileged action runs. Each requested expression then
	 * becomes one or more header columns plus the expressions read per row. If any column needs a
	 * value the row did not load, refresh is set and each row is re-read by ID with the added
	 * expressions. Finally the writer the options call for writes header, rows and footer.
	 */
	@Override
	public void exportData(List<String> pSelectExpressions, List<IDataRow> pEntityDataRows, DataExportOptions pExportOptions, OutputStream pOutputStream) {
		// Vérification des paramètres
		if(pEntityDataRows.size() <= 0) // On ne fait rien s'il n'y a rien à exporter
			return;

		IView view = pEntityDataRows.get(0).getView();
		// Vérification des droits d'exports
		if(!mPrivilgedActionCounter.isPrivilegedActionRunning() && !mSecurityProvider.isExportAuthorized(view))
			throw DataAccessPermissionDeniedException.exportDenied(view);

			TableMetaData tableMeta = new TableMetaData(new String[0]); // Métadata pour la création du writer
			// Holds indices into dataAccessExprs of LOV expressions exported as code and label.
			// Such an expression owns two header columns, so its value is written twice. Example:
			// [name, status] with status in CODE_AND_LABEL mode gives lovs = [1], headers name,
			// status, status.label, and each row is written as [n, s, s].
			List<Integer> lovs = new ArrayList<Integer>(); // Index des LOVs exportés en code et en label

			// Init of data locals
			boolean refresh = false; // Drapeau pour sélectionner de nouveau via un 'by ID' selon les cas
			List<String> refrExpr = new ArrayList<String>(pSelectExpressions); // Liste des expresion a ajouter lors du 'by ID'
			List<DataAccessExpr> dataAccessExprs = new ArrayList<DataAccessExpr>(); // Liste des expression d'export

			// Parsing des expressions demandés
			for(String expr : pSelectExpressions) {
				// Récupération de l'expression pour l'export
				DataAccessExpr dataAccessExpr = mDataAccessExpressionBuilder.createExpression(view, expr);


				String colLabel = dataAccessExpr.getExpression();
				if(DataExportOptions.HeaderColFormat.ATTR_LABEL.equals(pExportOptions.getColumnFormat()))
					colLabel = DataAccessExprLabelUtil.getLabel(mDataAccessModel.getLabelProvider(), pExportOptions.getLocale(), dataAccessExpr);

				IViewAttribute<?> viewAttr = dataAccessExpr.getViewAttribute();
				IColumnAttribute col = null;

				// In detailed mode a complex attribute gives one column per atomic attribute and
				// no column of its own, so the loop skips the shared column step at the end.
				if(DataExportOptions.ComplexTypeFormat.CT_DETAILED.equals(pExportOptions.getComplexTypeFormat()) &&
						viewAttr instanceof IComplexViewAttribute) { // exploser les CT si besoin...
					refresh = true;
					IComplexViewAttribute complex = (IComplexViewAttribute)dataAccessExpr.getViewAttribute();
					for(IComplexAtomicViewAttribute atomic : complex.getComplexAtomicViewAttributes()) {
						DataAccessExpr childExpr = mDataAccessExpressionBuilder.createExpression(view, atomic.getName());
						dataAccessExprs.add(childExpr);

						// Ajout de l'attribut atomique pour la relecture 'by ID'
						refrExpr.add(atomic.getName());

						String childLabel;
						if(DataExportOptions.HeaderColFormat.ATTR_LABEL.equals(pExportOptions.getColumnFormat()))
							childLabel = colLabel + " (" + DataAccessExprLabelUtil.getLabel(mDataAccessModel.getLabelProvider(), pExportOptions.getLocale(), childExpr) + ')';
						else
							childLabel = atomic.getName();
						ColumnMetaData colMeta = tableMeta.addColumn(childLabel);
						colMeta.setMeta(DataAccessExpr.class.getName(), childExpr);
						colMeta.setMeta(Locale.class.getName(), pExportOptions.getLocale());
					}
				} else {
					// Récupération des attributs associés à la vue
					if(viewAttr != null) {
						Object attr = viewAttr.getAttribute();
						if(attr instanceof IColumnAttribute) { // Cas d'un attribut : voir si c'est un lov

							IColumnAttribute colAttr = (IColumnAttribute)attr;
							// LABEL mode only renames the header and stores the attribute as
							// column metadata. CODE_AND_LABEL adds a code column under the
							// original header, then labels the shared column as the label column.
							// Other modes leave the column as plain code with no attribute.
							if(colAttr.getLov() != null) { // C'est un lov
								switch(pExportOptions.getLOVExportMode()) {
								case LABEL:
									if(DataExportOptions.HeaderColFormat.ATTR_LABEL.equals(pExportOptions.getColumnFormat()))
										colLabel += LOV_LABEL_SUFFIX;
									else
										colLabel += LOV_NAME_SUFFIX;
									col = colAttr;
									break;
								case CODE_AND_LABEL:
									final String labelMeta;
									if(DataExportOptions.HeaderColFormat.ATTR_LABEL.equals(pExportOptions.getColumnFormat()))
										labelMeta = DataAccessExprLabelUtil.getLabel(mDataAccessModel.getLabelProvider(), pExportOptions.getLocale(), dataAccessExpr) + LOV_LABEL_SUFFIX;
									else
										labelMeta = dataAccessExpr.getExpression() + LOV_NAME_SUFFIX;

									// Taken before the expression is appended at the end of the
									// loop, so the index is that expression's own position.
									lovs.add(dataAccessExprs.size());
									final ColumnMetaData colLabelMeta = tableMeta.addColumn(colLabel);
									colLabelMeta.setMeta(DataAccessExpr.class.getName(), dataAccessExpr);
									colLabelMeta.setMeta(Locale.class.getName(), pExportOptions.getLocale());

									col = colAttr;
									colLabel = labelMeta;
									break;
								default:
									break;
								}
							}
						} else if(viewAttr instanceof IForeignDNViewAttribute &&
								attr instanceof IForeignAttribute) { // la référence doit être retaillée...
							switch(pExportOptions.getReferenceFormat()) {
							case REF_ID_DISPLAY:
							// A reference is split in a fixed column order: publisher ID and
							// source ID (each only if readable), then in REF_ID_DISPLAY mode the
							// foreign ID column, and last the shared reference column. In REF_ID
							// mode the shared column is itself turned into the foreign ID, with
							// the ID header. The foreign ID expression is always added to
							// refrExpr.
							case REF_ID: {
								refresh = true;
								String child;
								IForeignAttribute colAttr = (IForeignAttribute)attr;

								// Récupération du PublisherID (via le Foreign PID)
								child = colAttr.getName() + "." + "PublisherID"; //$NON-NLS-1$ //$NON-NLS-2$
								DataAccessExpr childExpr = mDataAccessExpressionBuilder.createExpression(view, child);
								if(childExpr.isReadable()) {
									final String labelPub;
									if(DataExportOptions.HeaderColFormat.ATTR_LABEL.equals(pExportOptions.getColumnFormat()))
										labelPub = colLabel + Messages.getString("DataManagerImpl_ExportForeignPublisherLabel", pExportOptions.getLocale()); //$NON-NLS-1$
									else
										labelPub = colLabel + COMPLEX_PUBLISHER_NAME_SUFFIX;

									dataAccessExprs.add(childExpr);
									refrExpr.add(child);
									final ColumnMetaData colLabelMeta = tableMeta.addColumn(labelPub);
									colLabelMeta.setMeta(DataAccessExpr.class.getName(), childExpr);
									colLabelMeta.setMeta(Locale.class.getName(), pExportOptions.getLocale());
								}

								// Récupération du SID
								child = colAttr.getName() + "." + "SourceID"; //$NON-NLS-1$ //$NON-NLS-2$
								childExpr = mDataAccessExpressionBuilder.createExpression(view, child);
								if(childExpr.isReadable()) {
									final String labelPub;
									if(DataExportOptions.HeaderColFormat.ATTR_LABEL.equals(pExportOptions.getColumnFormat()))
										labelPub = colLabel + Messages.getString("DataManagerImpl_ExportSourceLabel", pExportOptions.getLocale()); //$NON-NLS-1$
									else
										labelPub = colLabel + COMPLEX_SOURCE_NAME_SUFFIX;

									dataAccessExprs.add(childExpr);
									refrExpr.add(child);
									final ColumnMetaData colLabelMeta = tableMeta.addColumn(labelPub);
									colLabelMeta.setMeta(DataAccessExpr.class.getName(), childExpr);
									colLabelMeta.setMeta(Locale.class.getName(), pExportOptions.getLocale());
								}

								// Récupération de l'identifiant référencé (Foreign ID)
								child = colAttr.getName() + "." + colAttr.getReferencedPKAttribute().getName(); //$NON-NLS-1$
								childExpr = mDataAccessExpressionBuilder.createExpression(view, child);

								final String childLabel;
								if(DataExportOptions.HeaderColFormat.ATTR_LABEL.equals(pExportOptions.getColumnFormat()))
									childLabel = colLabel + Messages.getString("DataManagerImpl_ExportForeignLabel", pExportOptions.getLocale()); //$NON-NLS-1$
								else
									childLabel = colLabel + COMPLEX_FOREIGN_NAME_SUFFIX;

								refrExpr.add(child);
								if(DataExportOptions.ReferenceFormat.REF_ID_DISPLAY.equals(pExportOptions.getReferenceFormat())) {
									dataAccessExprs.add(childExpr);
									ColumnMetaData colLabelMeta = tableMeta.addColumn(childLabel);
									colLabelMeta.setMeta(DataAccessExpr.class.getName(), childExpr);
									colLabelMeta.setMeta(Locale.class.getName(), pExportOptions.getLocale());
								} else {
									colLabel = childLabel;
									dataAccessExpr = childExpr;
								}

								break;
							}
							default:
								break;
							}
						}
					}

					// Every non-detailed expression ends with exactly one column here and one
					// entry in dataAccessExprs, keeping both lists in step for the write loop.
					ColumnMetaData colMeta = tableMeta.addColumn(colLabel);
					colMeta.setMeta(DataAccessExpr.class.getName(), dataAccessExpr);
					colMeta.setMeta(IColumnAttribute.class.getName(), col);
					colMeta.setMeta(Locale.class.getName(), pExportOptions.getLocale());
					dataAccessExprs.add(dataAccessExpr);
				}
			}

			// Récupération des orginalDataRow convertis en dataRow exportables selon les droits.
			List<IDataRow> exportableDataRows = new ArrayList<IDataRow>(pEntityDataRows.size());
			// An entity row is skipped unless isExportAllowed returns Boolean.TRUE, so false and
			// null both exclude it; other row types are always kept. When refresh is set, every
			// kept row must be an IEntityDataRow, since each one is cast and re-read by ID without
			// forced row-level privileges.
			for(IDataRow iDataRow : pEntityDataRows) {
				if(iDataRow instanceof IEntityDataRow) {
					if(!Boolean.TRUE.equals(((IEntityDataRow)iDataRow).isExportAllowed())) // Ne pas exporter les lignes sans droits.
						continue;
				}

				// Ajout de la dataRow dans la liste
				if(refresh) {
					IEntityDataRow entityDataRow = (IEntityDataRow)iDataRow;

					// Relecture 'by ID' avec les expressions d'origine et les expressions ajoutées
					exportableDataRows.add(getById(entityDataRow, refrExpr, false));
				} else
					exportableDataRows.add(iDataRow);
			}

			// Excel options: the version follows the export format, the first row is frozen, and
			// an autofilter is created only for XLSX. CSV options: encoding, separators,
			// locale-based number format and optional date formats. Any other options class throws
			// before anything is written.
			ITableWriter writer = null;
			if(pExportOptions instanceof ExcelDataExportOptions) {
				ExcelDataExportOptions excelExportOptions = (ExcelDataExportOptions)pExportOptions;

				// Déclaration du writer
				ExcelTableWriter xlWriter = new DataRowExcelWriter(pOutputStream, view, mSecurityProvider.getUsername());

				xlWriter.setCellValueProvider(new DataRowCellValueProvider(excelExportOptions.getLocale()));

				switch(excelExportOptions.getExportFormat()) {
				case XLSX:
					xlWriter.setExcelVersion(ExcelTableWriter.ExcelVersion.XLSX);
					break;
				case XLS:
					xlWriter.setExcelVersion(ExcelTableWriter.ExcelVersion.XLS);
					break;
				default:
					break;
				}

				xlWriter.setFreezeFirstRow(true);

				// Filtre automatique uniquement en xlsx
				if(excelExportOptions.getExportFormat() == ExcelDataExportOptions.ExcelFormat.XLSX)
					xlWriter.setCreateAutofilter(true);
				else
					xlWriter.setCreateAutofilter(false);

				writer = xlWriter;
			} else if(pExportOptions instanceof CSVDataExportOptions) {
				CSVDataExportOptions csvOptions = (CSVDataExportOptions)pExportOptions;

				// Déclaration du writer
				CSVTableWriter csvWriter = new CSVTableWriter(pOutputStream, csvOptions.getEncoding());
				DataRowCSVFormatter formatter = new DataRowCSVFormatter();

				DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(csvOptions.getLocale());
				// Only the first character of the configured decimal separator is used.
				decimalSymbols.setDecimalSeparator(csvOptions.getDecimalSeparator().charAt(0));

				DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getInstance(csvOptions.getLocale());
				decimalFormat.setDecimalFormatSymbols(decimalSymbols);

				formatter.setDecimalFormat(decimalFormat);
				// Date and date-time formats are set only when the option has text.
				if(StringUtils.hasText(csvOptions.getDateFormat()))
					formatter.setDateFormat(new SimpleDateFormat(csvOptions.getDateFormat(), csvOptions.getLocale()));
				if(StringUtils.hasText(csvOptions.getDateTimeFormat()))
					formatter.setDateTimeFormat(new SimpleDateFormat(csvOptions.getDateTimeFormat(), csvOptions.getLocale()));

				csvWriter.setCSVValueFormatter(formatter);
				csvWriter.setRecordSeparator(csvOptions.getRecordSeparator());
				csvWriter.setFieldSeparator(csvOptions.getFieldSeparator());
				writer = csvWriter;
			} else
				throw new RuntimeException("Unexpected DataExportOption class");

			// Init writer
			writer.initMetaData(tableMeta);

			// Write file headers
			writer.writeHeader();

			// Write rows content
			List<Object> rowFields = new ArrayList<Object>(dataAccessExprs.size());
			for(IDataRow entityDataRow : exportableDataRows) {
				// The field list is reused and cleared for each row; toArray hands the writer a
				// fresh array each time.
				rowFields.clear();

				for(int i = 0; i < dataAccessExprs.size(); i++) {
					DataAccessExpr dataExpr = dataAccessExprs.get(i);
					Object obj = entityDataRow.getValue(dataExpr.getExpression());

					rowFields.add(obj);
					if(lovs.contains(i))
						rowFields.add(obj);
				}
				writer.writeRow(rowFields.toArray());
			}

			writer.writeFooter();
	}


	/**
	 * Re-reads one Clob column of an entity row so a lazily loaded value can be fetched again. The
	 * query targets the view of the same view type mapped to the row's actual entity. The
	 * connection is kept open because the ClobWrapper is handed that connection. A missing row or
	 * a null Clob raises StaledDataException; a non-entity row is rejected.
	 */
	public ClobWrapper recreateClob(DataRow pDataRow,
			final String pClobSelectExpression) throws DataAccessException {
		if (pDataRow instanceof EntityDataRow) {
			final EntityDataRow entityDataRow = (EntityDataRow) pDataRow;
			checkReadView(entityDataRow.getView());
			String oldViewType = entityDataRow.getView().getViewType();
			IEntity actualEntity = entityDataRow.getEntity();
			IView newView = mDataAccessModel.getEntityViewMapping(actualEntity)
					.getViewByType(oldViewType);
			final ISQLQuery sqlQuery = mSQLQueryBuilder.buildGetByIdQuery(
					newView, entityDataRow,
					Arrays.asList(pClobSelectExpression), getRowLevelPriv(false, false));
			
			final ISQLQueryMetaData metadata = sqlQuery.getMetaData();
			ClobWrapper row = executeSQLQuery(sqlQuery,
					new IResultSetExtractor<ClobWrapper>() {
						@Override
						public ClobWrapper extractData(Connection pConnection,
								SQLResultSet pRS) {
							if (pRS.next()) {
								// The column is found by checking which column's select
								// expressions include the requested one.
								for (int i = 0; i < metadata.getColumnCount(); i++) {
									if (metadata.getSelectExpressions(i)
											.contains(pClobSelectExpression)) {
										Clob lob = (Clob) pRS.getObject(i + 1);
										if (lob == null) {
											throw new StaledDataException(
													entityDataRow);
										}
										return new ClobWrapper(pConnection,
												lob);
									}
								}
								throw new RuntimeException(
										"Should not happen: clob select not in metadata"); //$NON-NLS-1$

							} else {
								throw new StaledDataException(entityDataRow);
							}
						}
					}, true, mDefaultConnectionProvider);
			return row;
		} else {
			throw new RuntimeException(
					"LOB Lazy Loading not supported for GroupByDataRow"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Same flow as recreateClob for a Blob column: same view lookup, same open connection kept for
	 * the BlobWrapper, same StaledDataException cases.
	 */
	public BlobWrapper recreateBlob(DataRow pDataRow,
			final String pBlobSelectExpression) throws DataAccessException {
		if (pDataRow instanceof EntityDataRow) {
			final EntityDataRow entityDataRow = (EntityDataRow) pDataRow;
			checkReadView(entityDataRow.getView());
			String oldViewType = entityDataRow.getView().getViewType();
			IEntity actualEntity = entityDataRow.getEntity();
			IView newView = mDataAccessModel.getEntityViewMapping(actualEntity)
					.getViewByType(oldViewType);
			final ISQLQuery sqlQuery = mSQLQueryBuilder.buildGetByIdQuery(
					newView, entityDataRow,
					Arrays.asList(pBlobSelectExpression), getRowLevelPriv(false, false));
			
			final ISQLQueryMetaData metadata = sqlQuery.getMetaData();
			BlobWrapper row = executeSQLQuery(sqlQuery,
					new IResultSetExtractor<BlobWrapper>() {
						@Override
						public BlobWrapper extractData(Connection pConnection,
								SQLResultSet pRS) {
							if (pRS.next()) {
								for (int i = 0; i < metadata.getColumnCount(); i++) {
									if (metadata.getSelectExpressions(i)
											.contains(pBlobSelectExpression)) {
										Blob lob = (Blob) pRS.getObject(i + 1);
										if (lob == null) {
											throw new StaledDataException(
													entityDataRow);
										}
										return new BlobWrapper(pConnection,
												lob);
									}
								}
								throw new RuntimeException(
										"Should not happen: clob select not in metadata"); //$NON-NLS-1$

							} else {
								throw new StaledDataException(entityDataRow);
							}
						}
					}, true, mDefaultConnectionProvider);
			return row;
		} else {
			throw new RuntimeException(
					"LOB Lazy Loading not supported for GroupByDataRow"); //$NON-NLS-1$
		}
	}


	
	public void setDisableDefaultOrderBy(boolean pDisableDefaultOrderBy) {
		// Delegated to the shared query builder, so it affects every query this manager builds
		// afterwards.
		mSQLQueryBuilder.setDisableDefaultOrderBy(pDisableDefaultOrderBy);
	}


	/**
	 * Each call should be paired with endPrivilegedAction; while the counter reports an action
	 * running, read and export permission checks are skipped.
	 */
	public void startPrivilegedAction() {
		mPrivilgedActionCounter.startPrivilegedAction();
	}

	public void endPrivilegedAction() {
		mPrivilgedActionCounter.endPrivilegedAction();
	}
	
	@Override
	public void cancel(Thread pThread) {
		// A null thread is ignored; otherwise SQLStmt is asked to cancel the query running in that
		// thread.
		if(pThread!=null) {
			if (IDataManager.LOGGER.isDebugEnabled()) {
				IDataManager.LOGGER.debug("Canceling query executed in thread {}",pThread.getName()); //$NON-NLS-1$
			}
			SQLStmt.cancelQueryThread(pThread);
		}
	}


	/**
	 * Values for the three platform binding names that bindStmt can resolve by name. A capacity of
	 * 5 holds the three entries without a resize.
	 */
	public static Map<String,Object> createDataManagerPlatformBindings(DataEditionID dataEditionFullID, String pUsername){
		HashMap<String, Object> map = new HashMap<String, Object>(5);
		map.put(V_DATABRANCH, dataEditionFullID.getBranchNumber());
		map.put(V_DATAEDITION, dataEditionFullID.getEditionNumber());
		map.put(V_USERNAME, pUsername);
		return map;
	}


	@Override
	public IDataRow queryRow(Query pQuery) {
		IDataRow entityRow = null;
		final List<IDataRow> rows = getDataPage(pQuery, new PageCriteria(0, 1)).getRows();
		if (!rows.isEmpty()) {
			entityRow = (IEntityDataRow) rows.get(0);
		}
		return entityRow;
	}

	@Override
	public IEntityDataRow getById(EntityRowID pEntityRowID) {
		return getById(pEntityRowID, Collections.<String>emptySet());
	}

	@Override
	public IEntityDataRow getById(EntityRowID pEntityRowID,
			Set<String> pSelectExpressions) {
		return getById(pEntityRowID, pSelectExpressions,false);
	}

	/**
	 * Builds a query on the row ID's view with the given select expressions and a by-ID condition
	 * on "ID". It then reads through queryRow, so no row yields null rather than an error. An
	 * empty expression set adds no select expressions.
	 */
	@Override
	public IEntityDataRow getById(EntityRowID pEntityRowID,
			Set<String> pSelectExpressions, boolean pQueryRowLevelPrivs) {
		Assert.assertArgumentNotNull(pEntityRowID, "pEntityRowID"); //$NON-NLS-1$
		Assert.assertArgumentNotNull(pSelectExpressions, "pSelectExpressions"); //$NON-NLS-1$

		final Query query = new Query(pEntityRowID.getView());
		for (String expr : pSelectExpressions) {
			query.addSelectExpression(expr);				
		}
		query.appendCondition(QueryUtil.createByIDQueryCondition(pEntityRowID, "ID")); //$NON-NLS-1$
		query.setQueryRowLevelPrivs(pQueryRowLevelPrivs);
		return (IEntityDataRow)queryRow(query);
	}

	/**
	 * Follows the navigation nodes in order from pFromRow. Each hop goes through the single-node
	 * getReferenced, which checks read permission on that hop's target view.
	 */
	@Override
	public IEntityDataRow getReferenced(IEntityDataRow pFromRow,
			List<? extends INavigationNode> pNavigationNodesToFollow,
			List<String> pSelectExpressions, boolean pQueryRowLevelPrivs)
					throws DataAccessException {
		Assert.assertArgumentNotNull(pFromRow, "pFromRow"); //$NON-NLS-1$
		Assert.assertArgumentNotNull(pNavigationNodesToFollow,"pSelectExpressions"); //$NON-NLS-1$
		Assert.assertArgumentNotNull(pNavigationNodesToFollow,"pNavigationNodesToFollow"); //$NON-NLS-1$
		Assert.assertArgumentNotEmpty(pNavigationNodesToFollow,"pNavigationNodesToFollow"); //$NON-NLS-1$

		IEntityDataRow currentRow = pFromRow;
		for (int i = 0; i < pNavigationNodesToFollow.size(); i++) {
			INavigationNode node = pNavigationNodesToFollow.get(i);
			// The hops before the last load no extra select expressions and do not force row-level
			// privileges; the last one loads the caller's with its flag. A hop that finds no row
			// yields null, which the next hop receives.
			final boolean last = i == pNavigationNodesToFollow.size() - 1;
			currentRow = getReferenced(currentRow, node, last ? pSelectExpressions : Collections.<String>emptyList(), last && pQueryRowLevelPrivs);
		}
		return currentRow;
	}


}
