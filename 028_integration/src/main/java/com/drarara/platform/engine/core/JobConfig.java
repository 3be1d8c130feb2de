package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

/**
 * How to run one job instance: where (cluster and queue), against which data source, with which
 * log manager and monitor.
 */
public class JobConfig {

	/**
	 * The cluster and queue names are joined as "cluster.queue" to choose the engine queue; a null
	 * name becomes "null".
	 */
	private String mJobClusterName;
	private String mQueueName;
	/**
	 * The standalone engine rejects a job whose config has no data source.
	 */
	private DataSource mDefaultDataSource;
	/**
	 * When null, the execution records into a new InMemoryJobLogMgr.
	 */
	private IJobLogMgr mJobLogMgr;
	/**
	 * May be null: the execution then reports nothing.
	 */
	private IExecutionMonitor mExecutionMonitor;
	private IJobLog mPreviousExecutionLog;
	private boolean mDisableExecuteWhen;
	/**
	 * At 0, task logs are never created in the log manager; tasks still appear in the returned job
	 * log.
	 */
	private int mLogLevel = 1;
	private long mLongRunningTaskFeedback = -1;
	/**
	 * Never null here: the setter copies the list it gets, so a null list throws there. The getter
	 * returns a read-only view.
	 */
	private List<IRuntimeJobNotificationPolicy> mNotificationPolicies = new ArrayList<>();

	public String getJobClusterName() {
		return mJobClusterName;
	}

	public void setJobClusterName(final String pJobClusterName) {
		mJobClusterName = pJobClusterName;
	}

	public String getQueueName() {
		return mQueueName;
	}

	public void setQueueName(final String pQueueName) {
		mQueueName = pQueueName;
	}

	/**
	 * @return the data source the SQL tasks run against
	 */
	public DataSource getDefaultDataSource() {
		return mDefaultDataSource;
	}

	public void setDefaultDataSource(final DataSource pDataSource) {
		mDefaultDataSource = pDataSource;
	}

	/**
	 * Same as setDefaultDataSource.
	 */
	public void setDataSource(final DataSource pDataSource) {
		setDefaultDataSource(pDataSource);
	}

	public IJobLogMgr getJobLogMgr() {
		return mJobLogMgr;
	}

	public void setJobLogMgr(final IJobLogMgr pJobLogMgr) {
		mJobLogMgr = pJobLogMgr;
	}

	public IExecutionMonitor getExecutionMonitor() {
		return mExecutionMonitor;
	}

	public void setExecutionMonitor(final IExecutionMonitor pExecutionMonitor) {
		mExecutionMonitor = pExecutionMonitor;
	}

	/**
	 * @return the log of the failed execution to resume: its DONE tasks are not run again
	 */
	public IJobLog getPreviousExecutionLog() {
		return mPreviousExecutionLog;
	}

	public void setPreviousExecutionLog(final IJobLog pPreviousExecutionLog) {
		mPreviousExecutionLog = pPreviousExecutionLog;
	}

	/**
	 * @return true to run every task, ignoring the execute-when conditions
	 */
	public boolean isDisableExecuteWhen() {
		return mDisableExecuteWhen;
	}

	public void setDisableExecuteWhen(final boolean pDisableExecuteWhen) {
		mDisableExecuteWhen = pDisableExecuteWhen;
	}

	/**
	 * @return how detailed the job log is: 0 logs the job only, 1 and more its tasks
	 */
	public int getLogLevel() {
		return mLogLevel;
	}

	public void setLogLevel(final int pLogLevel) {
		mLogLevel = pLogLevel;
	}

	/**
	 * @return the time in milliseconds after which a running task is reported as still running,
	 *         or -1 for never
	 */
	public long getLongRunningTaskFeedback() {
		return mLongRunningTaskFeedback;
	}

	public void setLongRunningTaskFeedback(final long pLongRunningTaskFeedback) {
		mLongRunningTaskFeedback = pLongRunningTaskFeedback;
	}

	public List<IRuntimeJobNotificationPolicy> getNotificationPolicies() {
		return Collections.unmodifiableList(mNotificationPolicies);
	}

	public void setNotificationPolicies(final List<IRuntimeJobNotificationPolicy> pNotificationPolicies) {
		mNotificationPolicies = new ArrayList<>(pNotificationPolicies);
	}
}
