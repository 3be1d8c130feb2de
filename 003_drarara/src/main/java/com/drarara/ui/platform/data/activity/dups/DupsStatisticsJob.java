/*
 * Background job that computes duplicate statistics for the chosen query conditions and
 * entity-wide record counts, then pushes them into a StatisticsComposite through blocking
 * UI-thread calls. Selected statistics are skipped when the conditions equal the last set computed
 * successfully. Entity statistics are computed only when the composite holds none. While a service
 * call runs, mCanceler names that service, so canceling() can ask it to stop the job thread's
 * work.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.platform.runtime.activity.dups.DupsQueryCondition;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.activity.dups.SelectedDupsStatitistics;
import com.drarara.platform.runtime.stats.IDataStatisticsService;
import com.drarara.platform.runtime.stats.IEntityStatistics;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class DupsStatisticsJob extends Job {

	private IDataStatisticsService mDataStatsService;
	private IDupsTaskService mDupsTaskService;
	private StatisticsComposite mStatsComposite;
	private IEntityStatistics mEntityStats;
	private Collection<DupsQueryCondition> mLatestComputedConditions;
	/**
	 * Set through setFilterToCompute before the job is scheduled; null skips the
	 * selected-duplicates step.
	 */
	private Collection<DupsQueryCondition> conditions;
	/**
	 * The service currently computing, or null; canceling() reads it from another thread.
	 */
	private Object mCanceler;
	
	public DupsStatisticsJob ( StatisticsComposite pStatsComposite, IDataStatisticsService pDataStatsService, IDupsTaskService pDupsTaskService ) {
		super("DupsCheckoutStatisticsJob"); //$NON-NLS-1$
		mStatsComposite = pStatsComposite;
		mDataStatsService = pDataStatsService;
		mDupsTaskService = pDupsTaskService;
	}
	
	/**
	 * syncExec blocks the job until the runnable finishes, so mEntityStats is already set when run
	 * reads it after the call.
	 */
	private void runInUI(Runnable pRunnable) {
		mStatsComposite.getDisplay().syncExec(pRunnable);
	}
	
	public void setFilterToCompute(Collection<DupsQueryCondition> conditions) {
		this.conditions = conditions;
	}

	@Override
	protected void canceling() {
		super.canceling();
		Thread jobThread = getThread();
		// Copied to a local because run may clear the field at the same time.
		Object canceler = mCanceler;
		if ( canceler != null ) {
			if ( canceler instanceof IDupsTaskService ) {
				((IDupsTaskService) canceler).cancelStats(jobThread);
			} else if ( canceler instanceof IDataStatisticsService ) {
				((IDataStatisticsService) canceler).cancelStats(jobThread);
			}
		}
	}

	@Override
	protected IStatus run(IProgressMonitor pMonitor) {
		mCanceler = null;
		try{
		
		Collection<DupsQueryCondition> filterToCompute = conditions;
		// Equal conditions mean the shown selected statistics are still valid.
		if ( filterToCompute != null 
				&& ! conditions.equals(mLatestComputedConditions) ) {
			// Cleared first, so a failed or cancelled run is recomputed next time; the UI value is
			// cleared too, so no stale figures show.
			mLatestComputedConditions = null;
			runInUI(new Runnable() {
				@Override
				public void run() {
					mStatsComposite.setSelectedStats(null);
				}
			});
			mCanceler = mDupsTaskService;
			SelectedDupsStatitistics selectedDupsStats = mDupsTaskService.getSelectedDuplicatesStatistics(conditions);
			mCanceler = null;
			if ( pMonitor.isCanceled()) 
			return Status.CANCEL_STATUS;

			runInUI(new Runnable() {
				@Override
				public void run() {
					mStatsComposite.setSelectedStats(selectedDupsStats);
				}
			});
			// Recorded only after the result has reached the UI.
			mLatestComputedConditions = filterToCompute;
		}
		
		
		if ( pMonitor.isCanceled()) 
			return Status.CANCEL_STATUS;

		runInUI(new Runnable() {
			@Override
			public void run() {
				mEntityStats = mStatsComposite.getEntityStats();
			}
		});
		if ( mEntityStats == null ) {
			mCanceler = mDataStatsService;
			IEntityStatistics entityStats = mDataStatsService.computeEntityStatistics(mDupsTaskService.getEntity());
			if ( pMonitor.isCanceled()) 
				return Status.CANCEL_STATUS;
			// Each count is read in turn, with a cancellation check between them, before the
			// object is handed to the UI.
			entityStats.getGoldenRecords();
			if ( pMonitor.isCanceled()) 
				return Status.CANCEL_STATUS;
			entityStats.getGoldenRecordsPendingValidation();
			if ( pMonitor.isCanceled()) 
				return Status.CANCEL_STATUS;
			entityStats.getGoldenRecordsWithDuplicates();
			if ( pMonitor.isCanceled()) 
				return Status.CANCEL_STATUS;
			entityStats.getMasterRecords();
			if ( pMonitor.isCanceled()) 
				return Status.CANCEL_STATUS;
			entityStats.getMasterRecordsPendingValidation();
			if ( pMonitor.isCanceled()) 
				return Status.CANCEL_STATUS;
			entityStats.getMasterRecordsWithDuplicates();
			if ( pMonitor.isCanceled()) 
				return Status.CANCEL_STATUS;
			if ( pMonitor.isCanceled()) 
				return Status.CANCEL_STATUS;
			runInUI(new Runnable() {
				@Override
				public void run() {
					mStatsComposite.setEntityStats(entityStats);
				}
			});
			mCanceler = null;
		}
		return Status.OK_STATUS;
		}
		catch(OperationCanceledException e) {
			return Status.CANCEL_STATUS;
		}
		finally {
			// Cleared on every exit path, so a later canceling() does not target a finished call.
			mCanceler = null;
		}
	}
	
}
