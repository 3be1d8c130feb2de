/*
 * Computes and caches record counts and latest-batch figures for one entity. Most counts come from
 * row-count queries on views chosen by type code from the entity's view mapping. The latest batch
 * ID and the average batch size come from SQL templates, which are rendered with the entity bound
 * and then run in a transaction against the data location data source. Each getter fills its own
 * nullable field on the first call and returns it afterwards, so values reflect the data at first
 * access. Every latest-batch getter depends on getLatestBatchID and stores the NO_DATA_YET marker
 * instead of querying when no batch exists.
 */
package com.drarara.platform.runtime.stats.impl;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.runtime.certifqueue.impl.CertifQueueElement;
import com.drarara.platform.runtime.stats.IDataStatisticsService;
import com.drarara.platform.runtime.stats.IEntityStatistics;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class EntityStatistics.
 */
class EntityStatistics implements IEntityStatistics {
	
	
	/**
	 * Entity whose statistics are computed; it is also bound as "entity" when SQL templates are
	 * rendered.
	 */
	private IEntity mEntity;
	private DataStatisticsServiceImpl mDataStatisticsServiceImpl;
	/**
	 * Each Long or String field below is a lazy cache: null means not yet computed, and nothing in
	 * this class clears a value once it is set.
	 */
	private Long mGoldenRecordsCount;
	private Long mMasterRecordsCount;
	private Long mLatestBatchID;
	private Long mLatestBatchSourceRecords;
	private Long mLatestBatchSourceRejects;
	private Long mLatestBatchPostRejects;
	private Long mGoldenRecordsWithDuplicates;
	private Long mMasterRecordsWithDuplicates;
	private Long mMasterRecordsPendingValidation;
	private Long mSourceRecords;
	private String mLatestBatchJobName;
	private Long mAverageBatchSize;
	private Long mSourceRejects;
	private Long mPostRejects;
	private Long mPostErrors;
	private Long mLatestBatchPostErrors;
	private Long mSourceErrors;
	private Long mLatestBatchSourceErrors;
	/**
	 * View mapping resolved once in the constructor; every view-type lookup in the getters goes
	 * through it.
	 */
	private IEntityViewMapping mEntityViewMapping;
	private Long mGoldenRecordsPendingValidation;

	/**
	 * Instantiates a new entity statistics.
	 *
	 * @param pEntity the entity
	 * @param pDataStatisticsServiceImpl the data statistics service impl
	 */
	EntityStatistics(IEntity pEntity, DataStatisticsServiceImpl pDataStatisticsServiceImpl) {
		mEntity = pEntity;
		mDataStatisticsServiceImpl = pDataStatisticsServiceImpl;
		// Resolving the mapping here means an entity missing from the data access model fails at
		// construction, not at the first getter call.
		mEntityViewMapping = mDataStatisticsServiceImpl.getDataAccessModel().getEntityViewMapping(pEntity);
	}

	
	@Override
	public long getGoldenRecords() {
		if (mGoldenRecordsCount == null) {
			// Counts every row of the "GD" view with no condition, so the figure spans all
			// batches.
			mGoldenRecordsCount = mDataStatisticsServiceImpl.getDataManager().getRowCount(new Query(mEntityViewMapping.getViewByType("GD")));
		}
		return mGoldenRecordsCount.longValue();
	}

	@Override
	public long getMasterRecords() {
		if (mMasterRecordsCount == null) {
			mMasterRecordsCount = mDataStatisticsServiceImpl.getDataManager().getRowCount(new Query(mEntityViewMapping.getViewByType("MD")));
		}
		return mMasterRecordsCount.longValue();
	}
	
	/**
	 * Synchronized on the instance, so concurrent first callers run the query once; the second
	 * caller finds the cached value when it gets in.
	 */
	@Override
	public synchronized long getLatestBatchID() {
		if (mLatestBatchID == null) {
			// The template is rendered against the entity and then bound with the data branch ID
			// as V_DATABRANCH.
			String tpl = IOUtil.getResourceAsString(getClass(), "SelectLatestBatchQuery.sql");
			String sql = interpret(tpl);
			Map<String, Object> sqlParams = new HashMap<>();
			sqlParams.put("V_DATABRANCH", mDataStatisticsServiceImpl.getDataBranchID());
			BigDecimal result = (BigDecimal) queryForSingleValue(sql, 1320, sqlParams);
			// A null single value means the query found no batch, so the NO_DATA_YET marker is
			// cached instead of a real ID.
			if (result == null) {
				mLatestBatchID = IDataStatisticsService.NO_DATA_YET;
			} else {
				// longValueExact throws ArithmeticException if the value has a fractional part or
				// does not fit in a long, rather than silently truncating.
				mLatestBatchID = result.longValueExact();
			}
		}
		return mLatestBatchID.longValue();
	}

	/**
	 * Query for single value.
	 *
	 * @param pSQL the SQL
	 * @param pJDBCType the JDBC type
	 * @param pParams the params
	 * @return the object
	 */
	Object queryForSingleValue(final String pSQL, final int pJDBCType, final Map<String, Object> pParams) {
		try {
			return SQLUtils.execute(mDataStatisticsServiceImpl.getDataLocationDataSource(), new ITransactionCallback<Object>() {
				@Override
				public Object doInTransaction(Connection pConnection) {
					return SQLUtils.querySingleValue(pConnection, pSQL, pJDBCType, pParams);
				}
			});
		} catch (SQLCoreException ex) {
			throw DataManagerImpl.translateDataAccessException(ex);
		}
	}


	/**
	 * Interpret.
	 *
	 * @param pTpl the tpl
	 * @return the string
	 */
	private String interpret(String pTpl) {
		Map<String, Object> bindings = new HashMap<>();
		bindings.put("entity", mEntity);
		return mDataStatisticsServiceImpl.getThreadSafeInterpreter().interpret(pTpl, bindings);
	}

	@Override
	public long getLatestBatchSourceRecords() {
		if (mLatestBatchSourceRecords == null) {
			// Relies on the cached batch ID, so all latest-batch figures of one instance refer to
			// the same batch.
			long batchID = getLatestBatchID();
			if (batchID == IDataStatisticsService.NO_DATA_YET.longValue()) {
				mLatestBatchSourceRecords = IDataStatisticsService.NO_DATA_YET;
			} else {
				Query query = new Query(mEntityViewMapping.getViewByType("SD"));
				restrictToBatch(batchID, query);
				mLatestBatchSourceRecords = mDataStatisticsServiceImpl.getDataManager().getRowCount(query);
			}
		}
		return mLatestBatchSourceRecords.longValue();
	}

	@Override
	public long getLatestBatchSourceRejects() {
		if (mLatestBatchSourceRejects == null) {
			long batchID = getLatestBatchID();
			if (batchID == IDataStatisticsService.NO_DATA_YET.longValue()) {
				mLatestBatchSourceRejects = IDataStatisticsService.NO_DATA_YET;
			} else {
				Query query = new Query(mEntityViewMapping.getViewByType("SE"));
				restrictToBatch(batchID, query);
				// Grouping by PublisherID and the view's source ID attribute makes the count run
				// over the grouped query instead of over raw error rows.
				query.addGroupByExpression("PublisherID");
				query.addGroupByExpression(DataAccessModelConstants.getSourceIDAttrName(query.getView()));
				mLatestBatchSourceRejects = mDataStatisticsServiceImpl.getDataManager().getRowCount(query);
			}
		}
		return mLatestBatchSourceRejects.longValue();
	}


	/**
	 * Restrict to batch.
	 *
	 * @param batchID the batch ID
	 * @param query the query
	 */
	private void restrictToBatch(long batchID, Query query) {
		query.addBinding("STATS_BATCHID", batchID);
		query.setCondition("BatchID = :STATS_BATCHID");
	}

	@Override
	public long getLatestBatchPostRejects() {
		if (mLatestBatchPostRejects == null) {
			long batchID = getLatestBatchID();
			if (batchID == IDataStatisticsService.NO_DATA_YET.longValue()) {
				mLatestBatchPostRejects = IDataStatisticsService.NO_DATA_YET;
			} else {
				// Post rejects are counted on the "GE" view grouped by the golden ID attribute;
				// getLatestBatchPostErrors counts the same view ungrouped.
				Query query = new Query(mEntityViewMapping.getViewByType("GE"));
				restrictToBatch(batchID, query);
				query.addGroupByExpression(DataAccessModelConstants.getGoldenIDAttrName(query.getView()));
				mLatestBatchPostRejects = mDataStatisticsServiceImpl.getDataManager().getRowCount(query);
			}
		}
		return mLatestBatchPostRejects.longValue();
	}

	@Override
	public long getGoldenRecordsWithDuplicates() {
		if (mGoldenRecordsWithDuplicates == null) {
			// Duplicate and pending-validation counts are delegated to the service, which takes
			// the entity itself rather than a view.
			mGoldenRecordsWithDuplicates = mDataStatisticsServiceImpl.getGoldenRecordsWithDuplicatesCount(mEntity);
		}
		return mGoldenRecordsWithDuplicates.longValue();
	}

	@Override
	public long getGoldenRecordsPendingValidation() {
		if (mGoldenRecordsPendingValidation == null) {
			mGoldenRecordsPendingValidation = mDataStatisticsServiceImpl.getGoldenRecordsPendingValidationCount(mEntity);
		}
		return mGoldenRecordsPendingValidation.longValue();
	}

	
	@Override
	public long getMasterRecordsWithDuplicates() {
		if (mMasterRecordsWithDuplicates == null) {
			mMasterRecordsWithDuplicates = mDataStatisticsServiceImpl.getMasterRecordsWithDuplicatesCount(mEntity);
		}
		return mMasterRecordsWithDuplicates.longValue();
	}

	@Override
	public long getMasterRecordsPendingValidation() {
		if (mMasterRecordsPendingValidation == null) {
			mMasterRecordsPendingValidation = mDataStatisticsServiceImpl.getMastersRecordsPendingValidationCount(mEntity);
		}
		return mMasterRecordsPendingValidation.longValue();
	}

	@Override
	public long getSourceRecords() {
		if (mSourceRecords == null) {
			Query query = new Query(mEntityViewMapping.getViewByType("SD"));
			mSourceRecords = mDataStatisticsServiceImpl.getDataManager().getRowCount(query);
		}
		return mSourceRecords.longValue();
	}

	@Override
	public String getLatestBatchJobName() {
		if (mLatestBatchJobName == null) {
			long batchID = getLatestBatchID();
			if (batchID == IDataStatisticsService.NO_DATA_YET.longValue()) {
				// With no batch, a fixed marker name is cached instead of querying the
				// certification queue.
				mLatestBatchJobName = "NO_BATCH_YET";
			} else {
				// Calls getLatestBatchID again, but that getter returns its cached value, so the
				// filter uses the same ID checked just above.
				DAOQuery daoQuery = new DAOQuery(new PropFilter("batchID", getLatestBatchID()));
				List<CertifQueueElement> elements = mDataStatisticsServiceImpl.getCertifQueueRepository().listJobs(daoQuery );
				if (elements.isEmpty()) {
					// A batch ID found by SQL may have no queue job in the current data edition;
					// that case caches a descriptive placeholder rather than null, so the lookup
					// is not repeated.
					mLatestBatchJobName = "<Batch is not found for current DataEdition>";
				} else {
					// Only the first listed job is used; which one comes first depends on the
					// repository's ordering.
					mLatestBatchJobName = elements.get(0).getJobLogName();
				}
				
			}
		}
		return mLatestBatchJobName;
	}

	@Override
	public long getAverageBatchSourceRecords() {
		if (mAverageBatchSize == null) {
			String tpl = IOUtil.getResourceAsString(getClass(), "AverageBatchSourceRecordsQuery.sql");
			String sql = interpret(tpl);
			Map<String, Object> sqlParams = new HashMap<>();
			sqlParams.put("V_DATABRANCH", mDataStatisticsServiceImpl.getDataBranchID());
			// The average comes back as a BigDecimal; a null result means no batches yet and
			// caches NO_DATA_YET.
			BigDecimal result = (BigDecimal) queryForSingleValue(sql, 1320, sqlParams);
			if (result == null) {
				mAverageBatchSize = IDataStatisticsService.NO_DATA_YET;
			} else {
				// longValue truncates toward zero and does not throw, so an average of 12.7 is
				// stored as 12.
				mAverageBatchSize = result.longValue();
			}
		}
		return mAverageBatchSize.longValue();
	}

	@Override
	public long getSourceRejects() {
		if (mSourceRejects == null) {
			Query query = new Query(mEntityViewMapping.getViewByType("SE"));
			// Unlike getLatestBatchSourceRejects, this also groups by BatchID, so the same source
			// record rejected in two batches forms two groups.
			query.addGroupByExpression("PublisherID");
			query.addGroupByExpression(DataAccessModelConstants.getSourceIDAttrName(query.getView()));
			query.addGroupByExpression("BatchID");
			mSourceRejects = mDataStatisticsServiceImpl.getDataManager().getRowCount(query);
		}
		return mSourceRejects.longValue();
	}

	@Override
	public long getPostRejects() {
		if (mPostRejects == null) {
			Query query = new Query(mEntityViewMapping.getViewByType("GE"));
			query.addGroupByExpression(DataAccessModelConstants.getGoldenIDAttrName(query.getView()));
			mPostRejects = mDataStatisticsServiceImpl.getDataManager().getRowCount(query);
		}
		return mPostRejects.longValue();
	}

	@Override
	public long getLatestBatchSourceErrors() {
		if (mLatestBatchSourceErrors == null) {
			long batchID = getLatestBatchID();
			if (batchID == IDataStatisticsService.NO_DATA_YET.longValue()) {
				mLatestBatchSourceErrors = IDataStatisticsService.NO_DATA_YET;
			} else {
				// Uses the same "SE" view and batch filter as the source rejects count but without
				// grouping, so every error row of the batch is counted.
				Query query = new Query(mEntityViewMapping.getViewByType("SE"));
				restrictToBatch(batchID, query);
				mLatestBatchSourceErrors = mDataStatisticsServiceImpl.getDataManager().getRowCount(query);
			}
		}
		return mLatestBatchSourceErrors.longValue();
	}

	@Override
	public long getSourceErrors() {
		if (mSourceErrors == null) {
			// Counts all "SE" rows across every batch, ungrouped; getSourceRejects applies the
			// grouped form of the same view.
			Query query = new Query(mEntityViewMapping.getViewByType("SE"));
			mSourceErrors = mDataStatisticsServiceImpl.getDataManager().getRowCount(query);
		}
		return mSourceErrors.longValue();
	}

	@Override
	public long getLatestBatchPostErrors() {
		if (mLatestBatchPostErrors == null) {
			long batchID = getLatestBatchID();
			if (batchID == IDataStatisticsService.NO_DATA_YET.longValue()) {
				mLatestBatchPostErrors = IDataStatisticsService.NO_DATA_YET;
			} else {
				Query query = new Query(mEntityViewMapping.getViewByType("GE"));
				restrictToBatch(batchID, query);
				mLatestBatchPostErrors = mDataStatisticsServiceImpl.getDataManager().getRowCount(query);
			}
		}
		return mLatestBatchPostErrors.longValue();
	}

	@Override
	public long getPostErrors() {
		if (mPostErrors == null) {
			// Counts every "GE" row across all batches with no grouping, unlike getPostRejects,
			// which groups by golden ID.
			Query query = new Query(mEntityViewMapping.getViewByType("GE"));
			mPostErrors = mDataStatisticsServiceImpl.getDataManager().getRowCount(query);
		}
		return mPostErrors.longValue();
	}

}
