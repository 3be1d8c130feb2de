/*
 * Implements doNotify by writing each kept message to one SLF4J logger, prefixed with the log's
 * name in brackets. It writes at error level when the log's status is failed and at info level
 * otherwise.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.domain.IBaseLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the execution messages to the SLF4J log.
 */
public class SL4JExecutionMonitor extends AbstractExecutionMonitor {

	private static final Logger LOGGER = LoggerFactory.getLogger(SL4JExecutionMonitor.class);

	public SL4JExecutionMonitor(final int pLevel) {
		super(pLevel);
	}

	@Override
	protected void doNotify(final IRuntimeTask<?> pTask, final IBaseLog pLog, final String pMessage) {
		// A null log or a null status counts as not failed, and a null log is named by an empty
		// string.
		if (pLog != null && pLog.getStatus() != null && pLog.getStatus().isFailed()) {
			LOGGER.error("[{}] {}", pLog.getName(), pMessage);
		} else {
			LOGGER.info("[{}] {}", pLog == null ? "" : pLog.getName(), pMessage);
		}
	}
}
