package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;

/**
 * A notification to send when a job ends, if the execution meets the policy's criteria.
 */
public interface IRuntimeJobNotificationPolicy {

	/**
	 * Names the policy in the warning the execution logs when its jobEnded throws.
	 */
	String getName();

	/**
	 * Sends the notification when the ended execution meets the policy's criteria.
	 */
	void jobEnded(IJobInstance pJobInstance, IJobLog pJobLog);
}
