/*
 * SafeRunnable wrapper that calls SplitGoldensAction.splitGoldens. Any exception goes to
 * SafeRunnable's handling.
 */
package com.drarara.ui.platform.data.activity.dups;

import org.eclipse.jface.util.SafeRunnable;

class SplitGoldensRunnable extends SafeRunnable {

	SplitGoldensRunnable(SplitGoldensAction splitGoldensAction) {
		action = splitGoldensAction;
	}

	final SplitGoldensAction action;

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.ISafeRunnable#run()
	 */
	public void run() throws Exception {
		action.splitGoldens();
	}
}
