package com.drarara.platform.setup;

import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.ITaskLog;

/**
 * The repository could not be installed or upgraded.
 */
public class RepositorySetupException extends RuntimeException {

	/**
	 * Kept at 1; a change makes earlier serialized forms of the exception unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public RepositorySetupException(final String pMessage) {
		super(pMessage);
	}

	/**
	 * The setup job pJobDefinition ended without success: the message tells its status, its
	 * message and the task that failed.
	 */
	public RepositorySetupException(final IJobLog pJobLog, final IJobDefinition pJobDefinition) {
		super(message(pJobLog, pJobDefinition));
	}

	private static String message(final IJobLog pJobLog, final IJobDefinition pJobDefinition) {
		// E.g. "Job Upgrade ended ERROR on task Migrate: disk full"; the parts for the task and
		// the message are each left out when absent.
		final StringBuilder builder = new StringBuilder("Job ").append(pJobDefinition.getName()).append(" ended ")
				.append(pJobLog.getStatus());
		for (final ITaskLog taskLog : pJobLog.getTaskLogs()) {
			// Only the first failed task is named; tasks with a null status are passed over.
			if (taskLog.getStatus() != null && taskLog.getStatus().isFailed()) {
				builder.append(" on task ").append(taskLog.getName());
				break;
			}
		}
		// Skipped when null, so the text never ends in ": null".
		if (pJobLog.getMessage() != null) {
			builder.append(": ").append(pJobLog.getMessage());
		}
		return builder.toString();
	}
}
