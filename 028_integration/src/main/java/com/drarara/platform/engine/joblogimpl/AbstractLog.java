/*
 * Mutable holder for one execution's name, status, message, dates and counters, changed through
 * public setters and read through the IBaseLog getters. The name is fixed, and every other field
 * can be replaced any number of times. A new log has status STARTING, with no dates, no message
 * and all counters null.
 */
package com.drarara.platform.engine.joblogimpl;

import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;

import java.util.Date;

/**
 * In-memory state shared by the job and task logs.
 */
public abstract class AbstractLog implements IBaseLog {

	private final String mName;
	/**
	 * Starts as STARTING rather than null, so readers such as SL4JExecutionMonitor find a status
	 * before the first setStatus; setStatus(null) can still clear it.
	 */
	private ExecutionLogStatus mStatus = ExecutionLogStatus.STARTING;
	private String mMessage;
	private Date mStartDate;
	private Date mEndDate;
	/**
	 * Counters are boxed so that null, meaning not measured, stays apart from a measured zero.
	 */
	private Long mSelectCount;
	private Long mInsertCount;
	private Long mUpdateCount;
	private Long mMergeCount;
	private Long mDeleteCount;
	private Long mErrorCount;
	private Long mRowCount;

	protected AbstractLog(final String pName) {
		mName = pName;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public ExecutionLogStatus getStatus() {
		return mStatus;
	}

	public void setStatus(final ExecutionLogStatus pStatus) {
		mStatus = pStatus;
	}

	@Override
	public String getMessage() {
		return mMessage;
	}

	public void setMessage(final String pMessage) {
		mMessage = pMessage;
	}

	@Override
	public Date getStartDate() {
		return mStartDate;
	}

	public void setStartDate(final Date pStartDate) {
		mStartDate = pStartDate;
	}

	@Override
	public Date getEndDate() {
		return mEndDate;
	}

	public void setEndDate(final Date pEndDate) {
		mEndDate = pEndDate;
	}

	/**
	 * Sets the counters; a null counter was not measured.
	 */
	public void setCounters(final Long pSelCount, final Long pUpdCount, final Long pInsCount, final Long pMrgCount,
			final Long pDelCount, final Long pErrCount, final Long pRowCount) {
		// Parameters come in the order select, update, insert, merge, delete, error, row, which
		// differs from the field order. Each call replaces all seven counters: setCounters(5L,
		// null, …) followed by setCounters(null, 3L, …) leaves select null and update 3.
		mSelectCount = pSelCount;
		mUpdateCount = pUpdCount;
		mInsertCount = pInsCount;
		mMergeCount = pMrgCount;
		mDeleteCount = pDelCount;
		mErrorCount = pErrCount;
		mRowCount = pRowCount;
	}

	@Override
	public Long getSelectCount() {
		return mSelectCount;
	}

	@Override
	public Long getInsertCount() {
		return mInsertCount;
	}

	@Override
	public Long getUpdateCount() {
		return mUpdateCount;
	}

	@Override
	public Long getMergeCount() {
		return mMergeCount;
	}

	@Override
	public Long getDeleteCount() {
		return mDeleteCount;
	}

	@Override
	public Long getErrorCount() {
		return mErrorCount;
	}

	@Override
	public Long getRowCount() {
		return mRowCount;
	}
}
