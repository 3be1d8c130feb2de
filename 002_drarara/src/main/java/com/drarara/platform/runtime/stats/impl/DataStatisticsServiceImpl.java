/*
 * Entry point for statistics on one data branch and edition. It checks read permission before
 * handing out per-entity statistics and creates certification statistics, and both call back into
 * this service for repository access and counts. Count queries are SQL templates loaded as
 * resources next to this class. The interpreter expands each template with the entity bound as
 * entity, and the result runs in a transaction on the data location, with the branch and edition
 * IDs bound where the template names them. Cancelling works per thread.
 */
package com.drarara.platform.runtime.stats.impl;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.time.Duration;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.platform.runtime.stats.IDataCertificationStatistics;
import com.drarara.platform.runtime.stats.IDataStatisticsService;
import com.drarara.platform.runtime.stats.IEntityStatistics;

import java.sql.Connection;
import java.util.Collections;

import javax.sql.DataSource;

public class DataStatisticsServiceImpl implements IDataStatisticsService {

	private IDataManager mDataManager;
	private DataSource mDataLocationDataSource;
	private ThreadSafeInterpreter mThreadSafeInterpreter;
	private IDataAccessModel mDataAccessModel;
	private ILogicalModelSecurityProvider mLogicalModelSecurityProvider;
	private ICertifQueueRepository mCertifQueueRepository;
	/**
	 * Branch and edition IDs bound into count queries; both are fixed at construction.
	 */
	private long mDataBranchID;
	private long mDataEditionID;
	private DataSource mRepositoryDataSource;

	public DataStatisticsServiceImpl(IDataAccessModel pDataAccessModel,
			ILogicalModelSecurityProvider pLogicalModelSecurityProvider,
			IDataManager pDataManager, DataSource pDataLocationDataSource,
			ThreadSafeInterpreter pThreadSafeInterpreter,
			ICertifQueueRepository pCertifQueueRepository, long pDataBranchID,
			long pDataEditionID, DataSource pRepositoryDataSource) {
		super();
		mDataManager = pDataManager;
		mLogicalModelSecurityProvider = pLogicalModelSecurityProvider;
		mDataAccessModel = pDataAccessModel;
		mDataLocationDataSource = pDataLocationDataSource;
		mThreadSafeInterpreter = pThreadSafeInterpreter;
		mCertifQueueRepository = pCertifQueueRepository;
		mDataBranchID = pDataBranchID;
		mDataEditionID = pDataEditionID;
		mRepositoryDataSource = pRepositoryDataSource;
	}

	ThreadSafeInterpreter getThreadSafeInterpreter() {
		return mThreadSafeInterpreter;
	}

	IDataManager getDataManager() {
		return mDataManager;
	}

	DataSource getDataLocationDataSource() {
		return mDataLocationDataSource;
	}

	@Override
	public IEntityStatistics computeEntityStatistics(IEntity pEntity) {
		// The permission check runs before any statistics object exists, so a denied caller gets
		// DataAccessPermissionDeniedException straight away.
		if (!mLogicalModelSecurityProvider.isReadAuthorized(pEntity)) {
			throw DataAccessPermissionDeniedException.readEntityDenied(pEntity);
		}
		return new EntityStatistics(pEntity, this);
	}

	public IDataAccessModel getDataAccessModel() {
		return mDataAccessModel;
	}

	public ICertifQueueRepository getCertifQueueRepository() {
		return mCertifQueueRepository;
	}

	public long getDataBranchID() {
		return mDataBranchID;
	}

	@Override
	public IDataCertificationStatistics computeDataCertificationStatistics() {
		// Returns a new instance on each call, so each call starts with nothing cached.
		return new DataCertificationStatisticsImpl(this);
	}

	DataSource getRepositoryDataSource() {
		return mRepositoryDataSource;
	}

	/**
	 * Reads the named template relative to this class, lets the interpreter expand it with the
	 * entity under the name entity, and runs the resulting SQL as a count.
	 */
	private long interpretAndExecutePendingCount(String pCountTemplateResName,
			IEntity pEntity) {
		String countQuery = IOUtil.getResourceAsString(getClass(),
				pCountTemplateResName);
		String stmtStr = mThreadSafeInterpreter.interpret(countQuery,
				Collections.singletonMap("entity", pEntity));
		return executeSQLCount(stmtStr);
	}

	/**
	 * Runs the statement in one transaction on the data location source and returns its single
	 * numeric value as a long; a SQLCoreException is translated through DataManagerImpl.
	 */
	private long executeSQLCount(final String pStmtStr) {
		try {
			return SQLUtils.execute(mDataLocationDataSource,
					new ITransactionCallback<Long>() {
						@Override
						public Long doInTransaction(Connection pConnection) {
							SQLStmt stmt = new SQLStmt(pConnection, pStmtStr);
							// Each parameter is bound only if the statement declares it, so a
							// template may use either ID, both or neither.
							if (stmt.getParamNames().contains("V_DATABRANCH")) {
								stmt.setParamValue("V_DATABRANCH",
										mDataBranchID);
							}
							if (stmt.getParamNames().contains("V_DATAEDITION")) {
								stmt.setParamValue("V_DATAEDITION",
										mDataEditionID);
							}
							try {
								// The start time is taken even without tracing; elapsed time is
								// logged only at trace level.
								long start = System.currentTimeMillis();
								if (LOGGER.isTraceEnabled()) {
									LOGGER.trace("Execute SQL query:\n{}",
											pStmtStr);
								}
								// The single value is a number of the database's own type (a BigDecimal
								// on Oracle, a Long on PostgreSQL).
								long res = ((Number) stmt
										.querySingleValue()).longValue();
								if (LOGGER.isTraceEnabled()) {
									LOGGER.trace("Executed in {}", Duration
											.fromMilliseconds(System
													.currentTimeMillis()
													- start));
								}
								return res;
							} finally {
								// Closing in finally frees the statement whether the query returns
								// or throws.
								stmt.close();
							}
						}
					});
		} catch (SQLCoreException ex) {
			throw DataManagerImpl.translateDataAccessException(ex);
		}
	}

	/**
	 * Duplicate counts run for every entity, while the pending-validation counts below run only
	 * for fuzzy entities.
	 */
	long getGoldenRecordsWithDuplicatesCount(IEntity pEntity) {
		return interpretAndExecutePendingCount("COUNT_GOLDEN_WITH_DUPS.sql",
				pEntity);
	}

	long getMasterRecordsWithDuplicatesCount(IEntity pEntity) {
		return interpretAndExecutePendingCount("COUNT_MASTER_WITH_DUPS.sql",
				pEntity);
	}

	/**
	 * An entity that is not fuzzy returns 0 without running a query.
	 */
	long getMastersRecordsPendingValidationCount(IEntity pEntity) {
		if (pEntity.isFuzzy()) {
			return interpretAndExecutePendingCount(
					"COUNT_MASTER_PENDING_VALIDATION.sql", pEntity);
		}
		return 0;
	}

	long getGoldenRecordsPendingValidationCount(IEntity pEntity) {
		if (pEntity.isFuzzy()) {
			return interpretAndExecutePendingCount(
					"COUNT_GOLDEN_PENDING_VALIDATION.sql", pEntity);
		}
		return 0;
	}

	@Override
	public void cancelStats(Thread pThread) {
		// Works by thread rather than by statement, so a caller can stop a stats query running on
		// another thread.
		SQLStmt.cancelQueryThread(pThread);
	}

}
