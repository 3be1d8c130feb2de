/*
 * SafeRunnable wrapper whose run calls MoveToNewGoldenAction.moveToNewGolden. Any exception it
 * throws goes to SafeRunnable's handling.
 */
package com.drarara.ui.platform.data.activity.dups;

import org.eclipse.jface.util.SafeRunnable;

class MoveToNewGoldenRunnable extends SafeRunnable {

	MoveToNewGoldenRunnable(MoveToNewGoldenAction moveToNewGoldenAction) {
		action = moveToNewGoldenAction;
	}

	final MoveToNewGoldenAction action;

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.ISafeRunnable#run()
	 */
	public void run() throws Exception {
		action.moveToNewGolden();
	}
}
