/*
 * Filters execution messages by a numeric level before handing them to a subclass through
 * doNotify. A message passes when its level is at most the monitor's level, so a higher monitor
 * level lets more messages through. The varargs form runs the text through MessageFormat only when
 * arguments are present.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.domain.IBaseLog;

import java.text.MessageFormat;

/**
 * A monitor keeping the messages up to its level, which subclasses handle in doNotify.
 */
public abstract class AbstractExecutionMonitor implements IExecutionMonitor {

	private final int mLevel;

	protected AbstractExecutionMonitor(final int pLevel) {
		mLevel = pLevel;
	}

	public int getLevel() {
		return mLevel;
	}

	@Override
	public void notify(final IRuntimeTask<?> pTask, final IBaseLog pLog, final int pLevel, final String pMessage) {
		// Example: a monitor built with level 2 handles messages at levels 0, 1 and 2 and drops a
		// message at level 3.
		if (pLevel <= mLevel) {
			doNotify(pTask, pLog, pMessage);
		}
	}

	@Override
	public void notify(final IRuntimeTask<?> pTask, final IBaseLog pLog, final int pLevel, final String pMessage,
			final Object... pArgs) {
		if (pLevel <= mLevel) {
			// With null or no arguments the text is passed as it is, so braces and apostrophes in
			// it are not read as format syntax.
			doNotify(pTask, pLog, pArgs == null || pArgs.length == 0 ? pMessage : MessageFormat.format(pMessage, pArgs));
		}
	}

	/**
	 * Handles a message kept at this monitor's level.
	 */
	protected abstract void doNotify(IRuntimeTask<?> pTask, IBaseLog pLog, String pMessage);
}
