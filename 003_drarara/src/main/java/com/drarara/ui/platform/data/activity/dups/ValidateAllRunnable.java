/*
 * SafeRunnable wrapper that calls ValidateAllAction.validateAll. Exceptions go to SafeRunnable's
 * handling.
 */
package com.drarara.ui.platform.data.activity.dups;

import org.eclipse.jface.util.SafeRunnable;

class ValidateAllRunnable extends SafeRunnable {

	ValidateAllRunnable(ValidateAllAction validateAllAction) {
		action = validateAllAction;
	}

	final ValidateAllAction action;

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.ISafeRunnable#run()
	 */
	public void run() throws Exception {
		action.validateAll();
	}
}
