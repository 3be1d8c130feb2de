package com.drarara.platform.management.monitoring;

/**
 * A platform component that the console monitors and manages through an interface of type T.
 *
 * @param <T> the management interface
 */
public interface IMonitorableComponent<T> {

	/**
	 * @return the management interface, null while the component is not started
	 */
	T getManagedInterface();

	/**
	 * @return true while the component is started; by default, while it has a management interface
	 */
	default boolean isStarted() {
		// Override when a component keeps its interface while not started, or the reverse.
		return getManagedInterface() != null;
	}
}
