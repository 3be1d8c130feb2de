package com.drarara.platform.engine.domain;

import java.util.Date;

/**
 * What job and task logs share: the name, status, message, dates and row counters of one
 * execution.
 */
public interface IBaseLog {

	String getName();

	ExecutionLogStatus getStatus();

	String getMessage();

	Date getStartDate();

	Date getEndDate();

	/**
	 * The counters are boxed, and the row count is null when unknown, so check for null before
	 * unboxing.
	 */
	Long getSelectCount();

	Long getInsertCount();

	Long getUpdateCount();

	Long getMergeCount();

	Long getDeleteCount();

	Long getErrorCount();

	/**
	 * @return the number of rows the execution processed, or null when unknown
	 */
	Long getRowCount();
}
