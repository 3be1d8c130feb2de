/*
 * Read-only view of per-entity counts: golden, master and source records, those with duplicates or
 * pending validation, and rejects and errors overall and for the latest batch, plus that batch's
 * ID, job name and an average.
 */
package com.drarara.platform.runtime.stats;

public interface IEntityStatistics {
	long getGoldenRecords();

	long getGoldenRecordsWithDuplicates();

	long getGoldenRecordsPendingValidation();

	long getMasterRecords();

	long getMasterRecordsWithDuplicates();

	long getMasterRecordsPendingValidation();

	long getSourceRecords();

	long getLatestBatchID();

	String getLatestBatchJobName();

	long getLatestBatchSourceRecords();

	long getAverageBatchSourceRecords();

	long getLatestBatchSourceRejects();

	long getLatestBatchSourceErrors();

	long getLatestBatchPostRejects();

	long getSourceRejects();

	long getPostRejects();

	long getSourceErrors();

	long getLatestBatchPostErrors();

	long getPostErrors();

}
