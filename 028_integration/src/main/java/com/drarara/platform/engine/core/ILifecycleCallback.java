package com.drarara.platform.engine.core;

/**
 * Told of the engine's lifecycle events.
 */
public interface ILifecycleCallback {

	/**
	 * The engine shut down on an unrecoverable error (the repository cannot be written, for
	 * example): the jobs it ran are lost until it restarts.
	 */
	void panicShutdownOccured();
}
