/*
 * SafeRunnable wrapper that calls ValidateCurrentPageGoldensAction.validateGoldens. Any exception
 * it throws is passed to SafeRunnable's handling.
 */
package com.drarara.ui.platform.data.activity.dups;

import org.eclipse.jface.util.SafeRunnable;

class ValidateCurrentPageGoldensRunnable extends SafeRunnable {

	ValidateCurrentPageGoldensRunnable(ValidateCurrentPageGoldensAction validateCurrentPageGoldensAction) {
		action = validateCurrentPageGoldensAction;
	}

	final ValidateCurrentPageGoldensAction action;

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.ISafeRunnable#run()
	 */
	public void run() throws Exception {
		action.validateGoldens();
	}
}
