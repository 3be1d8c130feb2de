/*
 * SafeRunnable wrapper that calls ValidateSelectedGoldenAction.validateGoldens. Any exception it
 * throws goes to SafeRunnable's handling.
 */
package com.drarara.ui.platform.data.activity.dups;

import org.eclipse.jface.util.SafeRunnable;

class ValidateSelectedGoldenRunnable extends SafeRunnable {

	ValidateSelectedGoldenRunnable(ValidateSelectedGoldenAction validateSelectedGoldenAction) {
		action = validateSelectedGoldenAction;
	}

	final ValidateSelectedGoldenAction action;

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.ISafeRunnable#run()
	 */
	public void run() throws Exception {
		action.validateGoldens();
	}
}
