package com.drarara.mdm.datahub.services.load;

import com.drarara.mdm.core.domain.LoadId;

/**
 * Submits the continuous loads: each scheduled load is submitted again at its interval, while it
 * stays scheduled.
 */
public interface ContinuousLoadService {

	/**
	 * Starts submitting the active continuous loads.
	 */
	void start();

	/**
	 * @param submitInterval the time between two submits, in milliseconds
	 */
	void schedule(LoadId loadId, long submitInterval);

	/**
	 * Stops submitting the load at its interval until it is scheduled again.
	 */
	void unschedule(LoadId loadId);

}
