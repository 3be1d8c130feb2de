/*
 * Refines an activity's status into finer display states, each of which maps back to a plain
 * ActivityStatus. Running activities are split by whether the current task is claimed. Finished
 * activities are classified by the batch status of the certification queue job found under the
 * activity's load ID.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.runtime.certifqueue.ICertifQueueElement;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;

public enum ActivityExtendedStatus {
	
	IN_PROGRESS(ActivityStatus.RUNNING), 
	PENDING(ActivityStatus.RUNNING), 
	FINISHED_CANCELED(ActivityStatus.CANCELED), 
	FINISHED_UPD_ROWS(ActivityStatus.FINISHED),
	FINISHED_SUCCESS(ActivityStatus.FINISHED), 
	FINISHED_WITH_REJECTS(ActivityStatus.FINISHED), 
	FINISHED_FAILED(ActivityStatus.FINISHED), 
	FINISHED_NO_JOB(ActivityStatus.FINISHED);

	/**
	 * The coarse status this constant maps back to; several constants share FINISHED or RUNNING.
	 */
	private final ActivityStatus simpleStatus;

	private ActivityExtendedStatus(ActivityStatus simpleStatus) {
		this.simpleStatus = simpleStatus;
	}

	public ActivityStatus getSimpleStatus() {
		return simpleStatus;
	}
	
	public static ActivityExtendedStatus getExtendedStatus(IActivity activity, ICertifQueueRepository certifQueueRepository) {
		Assert.assertArgumentNotNull(activity);
		Assert.assertArgumentNotNull(certifQueueRepository);

		switch (activity.getActivityStatus()) {
		case CANCELED:
			return FINISHED_CANCELED;

		case FINISHED:
			// A missing job gives FINISHED_NO_JOB. For a found job, PENDING, SCHEDULED or RUNNING
			// map to FINISHED_UPD_ROWS, DONE to FINISHED_SUCCESS, WARNING to
			// FINISHED_WITH_REJECTS, and STOPPED, SUSPENDED or ERROR to FINISHED_FAILED.
			final ICertifQueueElement job = certifQueueRepository.getJob(activity.getLoadID());
			if (job != null) {
				IntegrationBatchStatus batchStatus = job.getBatchStatus();
				if (batchStatus.equals(IntegrationBatchStatus.PENDING) || batchStatus.equals(IntegrationBatchStatus.SCHEDULED) || batchStatus.equals(IntegrationBatchStatus.RUNNING)) {
					return FINISHED_UPD_ROWS;

				} else if (batchStatus.equals(IntegrationBatchStatus.DONE)) {
					return FINISHED_SUCCESS;

				} else if (batchStatus.equals(IntegrationBatchStatus.WARNING)) {
					return FINISHED_WITH_REJECTS;

				} else if (batchStatus.equals(IntegrationBatchStatus.STOPPED) || batchStatus.equals(IntegrationBatchStatus.SUSPENDED) || batchStatus.equals(IntegrationBatchStatus.ERROR)) {
					return FINISHED_FAILED;

				}
			} else {
				return FINISHED_NO_JOB;
			}
			// Reached only when the job's batch status belongs to none of the groups above, and
			// falls through to the exception below.
			break;

		case RUNNING:
			// A claimed current task gives IN_PROGRESS; an unclaimed one gives PENDING.
			if(activity.getCurrentTask().isTaskClaimed()) return IN_PROGRESS;
			else return PENDING;

		default:
			break;
		}
		
		// Thrown for an unmatched job batch status and for any activity status other than
		// CANCELED, FINISHED or RUNNING.
		throw new IllegalStateException("Application tried get an extended status from an activity set to Finished without a proper job existing in the CertifQueueRepository");
	}
}
