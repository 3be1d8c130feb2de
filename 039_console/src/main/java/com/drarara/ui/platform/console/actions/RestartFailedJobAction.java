package com.drarara.ui.platform.console.actions;

/**
 * Action used to restart a job.
 * 
 */
public class RestartFailedJobAction extends
		AbstractFailedJobLockedCallbackAction {

	/**
	 * ID of the action.
	 */
	public static final String ID = "com.drarara.ui.platform.console.restartFailedJobAction";

	/**
	 * Marks the callback as a restart of the failed job rather than another handling.
	 */
	@Override
	protected boolean isRestart() {

		return true;
	}
}
