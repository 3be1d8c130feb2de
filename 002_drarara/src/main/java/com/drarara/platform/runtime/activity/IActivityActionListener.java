package com.drarara.platform.runtime.activity;

/**
 * Listener that is notified when one or more action occurred in the referential
 * (activity started, completed, ...)
 */
public interface IActivityActionListener {

	/**
	 * Triggered when one or some activity action occurred.
	 */
	public void activityAction();
}
