package com.drarara.platform.engine.joblogimpl;

import com.drarara.mdm.runtime.model.integration.ITaskDefinition;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobLog;

import java.util.UUID;

/**
 * Helpers on job logs.
 */
public final class JobLogUtil {

	private JobLogUtil() {
	}

	/**
	 * Builds the log of an execution that stopped in error on pResumeFrom: every task before it is
	 * DONE, so that an execution given this log as previous one resumes at pResumeFrom.
	 */
	public static IJobLog createFakePreviousExec(final IJobDefinition pJobDefinition, final ITaskDefinition pResumeFrom) {
		final JobLog jobLog = new JobLog(UUID.randomUUID(), pJobDefinition.getName(), null);
		for (final ITaskDefinition task : pJobDefinition.getTaskDefinitions()) {
			final TaskLog taskLog = new TaskLog(UUID.randomUUID(), task.getName(),
					pJobDefinition.getTaskDefinitionUUID(task), jobLog);
			// Identity match. When pResumeFrom is not one of the job's tasks, every task ends DONE
			// while the job still ends ERROR.
			if (task == pResumeFrom) {
				taskLog.setStatus(ExecutionLogStatus.ERROR);
				jobLog.addTaskLog(taskLog);
				// Tasks after pResumeFrom get no log at all.
				break;
			}
			taskLog.setStatus(ExecutionLogStatus.DONE);
			jobLog.addTaskLog(taskLog);
		}
		jobLog.setStatus(ExecutionLogStatus.ERROR);
		return jobLog;
	}
}
