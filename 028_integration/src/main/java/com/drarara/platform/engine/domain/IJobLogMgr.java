package com.drarara.platform.engine.domain;

import java.util.Date;
import java.util.UUID;

/**
 * Records the execution of jobs and tasks as the engine runs them.
 */
public interface IJobLogMgr {

	/**
	 * @return the id of the new job log
	 */
	UUID createJobLog(String pName, UUID pJobInstanceId, IJobParams pStartupBindings);

	/**
	 * @return the id of the new task log
	 */
	UUID createTaskLog(String pName, UUID pTaskDefinitionId, UUID pJobLogId, UUID pParentGroupTaskLogID);

	/**
	 * The arguments go select, update, insert, merge, delete, error, row: update comes before
	 * insert, unlike the order of IBaseLog's getters.
	 */
	void setJobLogCounters(UUID pJobLogId, Long pSelCount, Long pUpdCount, Long pInsCount, Long pMrgCount,
			Long pDelCount, Long pErrCount, Long pRowCount);

	void setTaskLogCounters(UUID pTaskLogId, Long pSelCount, Long pUpdCount, Long pInsCount, Long pMrgCount,
			Long pDelCount, Long pErrCount, Long pRowCount);

	void setJobLogMessage(UUID pJobLogId, String pMessage);

	void setTaskLogMessage(UUID pTaskLogId, String pMessage);

	/**
	 * Status, message, dates and counters are each set on their own; a caller sets all that apply.
	 */
	void setJobLogStatus(UUID pJobLogId, ExecutionLogStatus pStatus);

	void setTaskLogStatus(UUID pTaskLogId, ExecutionLogStatus pStatus);

	void setJobLogStartDate(UUID pJobLogId, Date pDate);

	void setJobLogEndDate(UUID pJobLogId, Date pDate);

	void setTaskLogStartDate(UUID pTaskLogId, Date pDate);

	void setTaskLogEndDate(UUID pTaskLogId, Date pDate);

	/**
	 * Releases what the manager holds; called once the job ended.
	 */
	void dispose();
}
