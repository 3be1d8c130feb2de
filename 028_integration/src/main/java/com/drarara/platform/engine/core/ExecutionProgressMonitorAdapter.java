package com.drarara.platform.engine.core;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.engine.core.impl.product.AbstractExecutionMonitor;
import com.drarara.platform.engine.domain.IBaseLog;

/**
 * Shows the execution messages of a job as the current task of a progress monitor.
 */
public class ExecutionProgressMonitorAdapter extends AbstractExecutionMonitor {

	private final ISemProgressMonitor mMonitor;

	public ExecutionProgressMonitorAdapter(final ISemProgressMonitor pMonitor, final int pLevel) {
		super(pLevel);
		mMonitor = pMonitor;
	}

	/**
	 * Only pMessage reaches the progress monitor; the task and log are not shown. The level given
	 * to the superclass is this monitor's level.
	 */
	@Override
	protected void doNotify(final IRuntimeTask<?> pTask, final IBaseLog pLog, final String pMessage) {
		mMonitor.task(pMessage);
	}
}
