package com.drarara.ui.platform.console.actions;

/**
 * This action is used to resume failed jobs which are locked without
 * restarting them.
 */
public class CancelFailedJobAction extends AbstractFailedJobLockedCallbackAction {

	/**
	 * Referenced by ConsoleActionLabelProvider to give this action its label.
	 */
	public static final String ID = "com.drarara.ui.platform.console.cancelFailedJobAction";

	@Override
	protected boolean isRestart() {
		// False resumes the job without restarting it.
		return false;
	}

}
