package com.drarara.platform.management.monitoring;

import org.eclipse.equinox.log.LogFilter;
import org.osgi.framework.Bundle;

/**
 * Keeps the log entries of one logger and of the loggers below it.
 */
public class ComponentLogFilter implements LogFilter {

	private final String mLoggerName;

	public ComponentLogFilter(final String pLoggerName) {
		mLoggerName = pLoggerName;
	}

	@Override
	public boolean isLoggable(final Bundle pBundle, final String pLoggerName, final int pLogLevel) {
		// The "." keeps out names merely sharing the prefix: "a.b" keeps "a.b.c" but not "a.bc".
		// Entries without a logger name are dropped.
		return pLoggerName != null && (pLoggerName.equals(mLoggerName) || pLoggerName.startsWith(mLoggerName + "."));
	}
}
