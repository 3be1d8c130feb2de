package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.commons.validation.ValidationReport;

import java.util.List;

/**
 * Import result.
 */
public interface IImportResult {

	/**
	 * Returns all messages
	 */
	public ValidationReport getReportList();

	/**
	 * Returns the number of messages
	 */
	public int getReportMessagesCount();

	/**
	 * Returns the Change Set created while enriching
	 */
	public DataEntryChangeSet getChangeSet();

	/**
	 * Returns the number of rows inserted in Data Entry
	 */
	public long getSuccessfulRowCount();

	/**
	 * Returns the total number of rows processed (inserted or rejected)
	 */
	public long getProcessedRowCount();

	/**
	 * Return the row indexes that were not loaded
	 */
	public List<Long> getRejectedRowIndexes();

	/**
	 * Returns true if the import failed
	 */
	public boolean isFail();

	/**
	 * Message describing why the import failed. It pairs with isFail.
	 */
	public String getFailMessage();

}
