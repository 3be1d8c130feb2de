package com.drarara.commons.util.time;

/**
 * Tells the current time.
 */
public interface ITimeProvider {

	/**
	 * @return the current time, in milliseconds since 1970-01-01T00:00Z
	 */
	long currentTimeMillis();
}
