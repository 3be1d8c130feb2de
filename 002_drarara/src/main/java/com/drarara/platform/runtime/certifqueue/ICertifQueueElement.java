/*
 * Describes one row of the certification queue: a batch of a load, paired with one job log, with
 * their statuses, dates, row counts, branch, edition and data location. The string constants are
 * the property names that queries use in filters and orderings. getJob filters on LOAD_ID, and
 * CertifQueueRepository builds its base filter and sort from these names.
 */
package com.drarara.platform.runtime.certifqueue;

import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.IntegrationLoadType;

import java.util.Date;
import java.util.UUID;

public interface ICertifQueueElement {
	String BATCH_ID = "batchID";
	String LOAD_ID = "loadID";
	String JOB_LOG_UUID = "jobLogUUID";
	String BATCH_STATUS = "batchStatus";
	String BATCH_SUBMIT_DATE = "batchSubmitDate";
	String JOB_LOG_STATUS = "jobLogStatus";
	String JOB_LOG_MESSAGE = "jobLogMessage";
	String JOB_LOG_START_DATE = "jobLogStartDate";
	String JOB_LOG_END_DATE = "jobLogEndDate";
	static final String INSERT_COUNT = "insertCount";
	static final String UPDATE_COUNT = "updateCount";
	static final String MERGE_COUNT = "mergeCount";
	static final String ERROR_COUNT = "errorCount";
	static final String ROW_COUNT = "rowCount";
	String BRANCH_ID = "branchID";
	String EDITION_ID = "editionID";
	String DATA_LOCATION_NAME = "dataLocationName";
	String JOB_LOG_NAME = "jobLogName";
	String LOAD_TYPE = "loadType";

	long getBatchID();

	UUID getJobLogUUID();

	IntegrationBatchStatus getBatchStatus();

	Date getBatchSubmitDate();

	CertifQueueJobLogStatus getJobLogStatus();

	String getJobLogMessage();

	Date getJobLogStartDate();

	Date getJobLogEndDate();

	/**
	 * Counts are boxed and may be null, unlike the primitive ID getters, which always yield a
	 * plain number.
	 */
	Long getInsertCount();

	Long getUpdateCount();

	Long getMergeCount();

	Long getErrorCount();

	Long getRowCount();

	long getBranchID();

	long getEditionID();

	String getDataLocationName();

	long getLoadID();

	String getJobLogName();

	IntegrationLoadType getLoadType();
}
