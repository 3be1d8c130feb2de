package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.IBaseLog;

/**
 * Receives the messages of a running job. The level tells how detailed a message is: 1 for the job
 * and task starts and ends, higher for finer steps; a monitor keeps the messages up to its level.
 */
public interface IExecutionMonitor {

	/**
	 * pMessage is used as it is, with no pattern arguments. pLevel is weighed against the
	 * monitor's own level.
	 */
	void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel, String pMessage);

	/**
	 * pMessage is a MessageFormat pattern for pArgs.
	 */
	void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel, String pMessage, Object... pArgs);
}
