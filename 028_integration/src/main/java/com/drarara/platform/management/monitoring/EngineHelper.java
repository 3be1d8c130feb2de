package com.drarara.platform.management.monitoring;

/**
 * Names of the parts of the execution engine and of their logs.
 */
public final class EngineHelper {

	private static final String ENGINE_LOGGER = "com.drarara.platform.engine";

	private EngineHelper() {
	}

	/**
	 * @return the full name of the queue pQueueName of the cluster pClusterName
	 */
	public static String getQueueName(final String pClusterName, final String pQueueName) {
		// For example, cluster "c1" and queue "q1" give "c1.q1".
		return pClusterName + "." + pQueueName;
	}

	/**
	 * @return the name of the logger the engine writes the execution messages of a part to
	 */
	public static String getEngineLoggingName(final String pPartFullName) {
		// For example, part "c1.q1" logs to "com.drarara.platform.engine.c1.q1", below the engine
		// logger.
		return ENGINE_LOGGER + "." + pPartFullName;
	}
}
