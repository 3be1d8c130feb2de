/*
 * Lazily computes certification-queue statistics. Each getter queries the service's certification
 * queue repository on its first call and caches the result in a boxed field, where null means not
 * yet computed. The latest batch ID and job name come from one query and are filled together, so
 * calling either getter fills both. Counts are taken once per instance; fresh figures need a new
 * instance from the service.
 */
package com.drarara.platform.runtime.stats.impl;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.dao.IPropFilterDefinition;
import com.drarara.commons.dao.PageCriteria;
import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.OrFilter;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.platform.runtime.certifqueue.impl.CertifQueueElement;
import com.drarara.platform.runtime.stats.IDataCertificationStatistics;
import com.drarara.platform.runtime.stats.IDataStatisticsService;

import java.util.List;

public class DataCertificationStatisticsImpl implements
		IDataCertificationStatistics {

	/**
	 * Gives access to the certification queue repository for every query; set once in the
	 * constructor.
	 */
	private DataStatisticsServiceImpl mDataStatisticsServiceImpl;
	private Long mLatestBatchID;
	private String mLatestBatchJobName;
	private Long mRunningJobs;
	private Long mErrorJobs;
	private Long mOkWithRejects;
	private Long mOkNoRejects;
	private Long mQueuedJobs;
	private Long mInProgress;

	public DataCertificationStatisticsImpl(
			DataStatisticsServiceImpl pDataStatisticsServiceImpl) {
		mDataStatisticsServiceImpl = pDataStatisticsServiceImpl;
	}

	/**
	 * Unboxes the cached ID; initLastBatchAndJob sets it either to NO_DATA_YET (-1) when no
	 * finished batch exists or to the found batch's ID.
	 */
	@Override
	public long getLatestBatchID() {
		if (mLatestBatchID == null) {
			initLastBatchAndJob();
		}
		return mLatestBatchID;
	}

	/**
	 * Not null once initialized: a missing job name becomes an empty string, and a missing batch
	 * becomes a placeholder message.
	 */
	@Override
	public String getLatestBatchJobName() {
		if (mLatestBatchJobName == null) {
			initLastBatchAndJob();
		}
		return mLatestBatchJobName;
	}

	/**
	 * Takes the single row of a one-row page, ordered by batch ID and then job start date, both
	 * descending, among batches that are done, warning, stopped or in error. For example, if
	 * batches 12 and 15 have both finished, batch 15 is chosen, and of two jobs in batch 15 the
	 * one that started last wins.
	 */
	private void initLastBatchAndJob() {
		// Find the latest finished batch in the queue, if any
		DAOQuery daoQuery = new DAOQuery(
				new OrFilter(PropFilter.eq("batchStatus",
						IntegrationBatchStatus.DONE), PropFilter.eq(
						"batchStatus", IntegrationBatchStatus.WARNING),
						PropFilter.eq("batchStatus",
								IntegrationBatchStatus.STOPPED),
						PropFilter.eq("batchStatus",
								IntegrationBatchStatus.ERROR)), new OrderBy(
						OrderByProp.desc("batchID"),
						OrderByProp.desc("jobLogStartDate")), new PageCriteria(
						0, 1));
		List<CertifQueueElement> elements = mDataStatisticsServiceImpl
				.getCertifQueueRepository().listJobs(daoQuery);
		// When no batch has finished, this yields the NO_DATA_YET marker instead of calling get(0)
		// on an empty list.
		if (elements.isEmpty()) {
			mLatestBatchID = IDataStatisticsService.NO_DATA_YET;
			mLatestBatchJobName = "<Batch is not found for current DataEdition>";
		} else {
			CertifQueueElement el = elements.get(0);
			mLatestBatchJobName = el.getJobLogName();
			if (mLatestBatchJobName == null) {
				mLatestBatchJobName = "";
			}
			mLatestBatchID = el.getBatchID();
		}
	}

	@Override
	public long getRunningJobs() {
		if (mRunningJobs == null) {
			IFilterDefinition filterDef = new PropFilter("jobLogStatus",
					JobLogStatus.RUNNING);
			mRunningJobs = mDataStatisticsServiceImpl
					.getCertifQueueRepository().countJobs(filterDef);
		}
		return mRunningJobs;
	}

	@Override
	public long getErrorJobs() {
		if (mErrorJobs == null) {
			IFilterDefinition filterDef = new PropFilter("jobLogStatus",
					JobLogStatus.ERROR);
			mErrorJobs = mDataStatisticsServiceImpl.getCertifQueueRepository()
					.countJobs(filterDef);
		}
		return mErrorJobs;
	}

	@Override
	public long getSuccessfulJobsWithRejects() {
		// Counts done jobs whose error count is above zero; getSuccessfulJobsNoRejects counts
		// those with exactly zero, so the two split done jobs by rejects.
		if (mOkWithRejects == null) {
			IFilterDefinition filterDef = new AndFilter(new PropFilter(
					"jobLogStatus", JobLogStatus.DONE), new PropFilter(
					"errorCount", IPropFilterDefinition.Operator.GT, 0));
			mOkWithRejects = mDataStatisticsServiceImpl
					.getCertifQueueRepository().countJobs(filterDef);
		}
		return mOkWithRejects;
	}

	@Override
	public long getSuccessfulJobsNoRejects() {
		if (mOkNoRejects == null) {
			IFilterDefinition filterDef = new AndFilter(new PropFilter(
					"jobLogStatus", JobLogStatus.DONE), new PropFilter(
					"errorCount", 0));
			mOkNoRejects = mDataStatisticsServiceImpl.getCertifQueueRepository()
					.countJobs(filterDef);
		}
		return mOkNoRejects;
	}

	@Override
	public long getQueuedJobs() {
		// Queued is judged by the batch status SCHEDULED, unlike the job-status filters above.
		if (mQueuedJobs == null) {
			IFilterDefinition filterDef = new PropFilter("batchStatus",
					IntegrationBatchStatus.SCHEDULED);
			mQueuedJobs = mDataStatisticsServiceImpl.getCertifQueueRepository()
					.countJobs(filterDef);
		}
		return mQueuedJobs;
	}

	@Override
	public long getInProgressLoads() {
		// The repository supplies its own not-finished filter, so the meaning of in progress is
		// defined there, not here.
		if (mInProgress == null) {
			mInProgress = mDataStatisticsServiceImpl.getCertifQueueRepository()
					.countJobs(
							mDataStatisticsServiceImpl
									.getCertifQueueRepository()
									.getNotFinishedFilter());
		}
		return mInProgress;
	}

}
