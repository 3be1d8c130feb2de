package com.drarara.platform.runtime.stats;

import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.model.logical.IEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface IDataStatisticsService {

	/** Constant used when executed statistics if data edition has no batch */
	static final String NO_DATA_YET_STR = "NO_BATCH_YET";

	/** Constant used when executed statistics if data edition has no batch */
	static final Long NO_DATA_YET = -1L;

	/**
	 * Shared logger that implementations use to trace the SQL they run and how long it took.
	 */
	static final Logger LOGGER = LoggerFactory
			.getLogger(IDataStatisticsService.class);

	/**
	 * Compute statistics for a given Entity
	 *
	 * @param pEntity
	 *            the Entity to compute stats on
	 * @return IEntityStatistics instance with all stats on provided entity
	 */
	IEntityStatistics computeEntityStatistics(IEntity pEntity)
			throws DataAccessPermissionDeniedException;

	/**
	 * Each call returns a new object whose values are fetched lazily and then kept, so call again
	 * for fresh figures.
	 */
	IDataCertificationStatistics computeDataCertificationStatistics();

	/**
	 * Cancels the running stats query for the given thread.
	 *
	 * @param pThread
	 *            The thread for which we want to cancel the current query.
	 */
	void cancelStats(Thread pThread);
}
