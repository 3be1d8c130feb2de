package com.drarara.platform.setup;

import com.drarara.commons.util.version.Version;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;

import java.util.Date;
import java.util.UUID;

/**
 * JobLog manager used for Repository upgrades: records the progress in the repository table.
 * 
 */
public class RepositoryJobLogMgr implements IJobLogMgr {

	private RepositorySetupInfoDAO mDAO;
	private int mProgress = 0;
	private RepositorySetupInfo.RepositoryStatus mInProgressStatus;
	private Version mTargetVersion;
	private String mUserName;
	
	/**
	 * pStartFromStep lets a resumed upgrade keep counting progress from where it stopped.
	 */
	public RepositoryJobLogMgr(RepositorySetupInfoDAO pRepositoryDAO, Version pTargetVersion, String pUserName, int pStartFromStep) {
		mDAO 			 = pRepositoryDAO;
		mInProgressStatus= RepositorySetupInfo.RepositoryStatus.UPGRADING;
		mTargetVersion	 = pTargetVersion;
		mUserName	 	 = pUserName;
		mProgress		 = pStartFromStep;
	}	
	
	@Override
	public UUID createJobLog(String pName, UUID pJobInstanceId,
			IJobParams pStartupBindings) {
		//We don't really store execution data so we can not create the logs.
		return UUID.randomUUID();
	}

	@Override
	public UUID createTaskLog(String pName, UUID pTaskDefinitionId,
			UUID pJobLogId, UUID pParentGroupTaskLogID) {
		//We don't really store execution data so we can not create the logs.
		return UUID.randomUUID();
	}

	@Override
	public void setJobLogCounters(UUID pJobLogId, Long pSelCount,
			Long pUpdCount, Long pInsCount, Long pMrgCount, Long pDelCount,
			Long pErrCount, Long pRowCount) {
		//We don't really store execution data so we can not create the logs.
	}
	
	@Override
	public void setTaskLogCounters(UUID pTaskLogId, Long pSelCount,
			Long pUpdCount, Long pInsCount, Long pMrgCount, Long pDelCount,
			Long pErrCount, Long pRowCount) {
		//No need to record progress of the task
	}
	
	@Override
	public void setJobLogMessage(UUID pJobLogId, String pMessage) {
		//We don't really store execution data so we can not create the logs.
	}

	@Override
	public void setTaskLogMessage(UUID pTaskLogId, String pMessage) {
		//We don't really store execution data so we can not create the logs.
	}

	@Override
	public void setJobLogStatus(UUID pJobLogId, ExecutionLogStatus pStatus) {
		// A failure records the step reached so far; success clears progress (null), which
		// isUpToDateAndReady requires.
		if(pStatus.isFailed()) {
			updateStatus(RepositorySetupInfo.RepositoryStatus.ERROR_UPGRADING, mTargetVersion, mProgress);
		} else if(pStatus.isSuccessful()){
			updateStatus(RepositorySetupInfo.RepositoryStatus.READY, mTargetVersion, null);
		}
	}

	@Override
	public void setTaskLogStatus(UUID pTaskLogId, ExecutionLogStatus pStatus) {
		
		// Only DONE tasks advance progress; the value written is the one before the increment,
		// because of post-increment.
		if(pStatus==ExecutionLogStatus.DONE) {
			updateProgress(mProgress++);
		}
	}
	
	private void updateProgress(int pProgress) {
		updateStatus(mInProgressStatus, mTargetVersion, pProgress);
	}
	
	private void updateStatus(RepositorySetupInfo.RepositoryStatus pStatus, Version pVersion, Integer pProgress) {
		mDAO.updateStatus(pStatus, pVersion, pProgress, mUserName);
	}
	
	@Override
	public void setJobLogStartDate(UUID pJobLogId, Date pDate) {
		//We don't really store execution data so we can not create the logs.		
	}

	@Override
	public void setJobLogEndDate(UUID pJobLogId, Date pDate) {
		//We don't really store execution data so we can not create the logs.		
	}

	@Override
	public void setTaskLogStartDate(UUID pTaskLogId, Date pDate) {
		//We don't really store execution data so we can not create the logs.		
	}

	@Override
	public void setTaskLogEndDate(UUID pTaskLogId, Date pDate) {
		//We don't really store execution data so we can not create the logs.		
	}

	@Override
	public void dispose() {
		//Nothing to dispose
	}
}
