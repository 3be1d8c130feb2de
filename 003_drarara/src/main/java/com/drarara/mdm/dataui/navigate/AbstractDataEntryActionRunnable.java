package com.drarara.mdm.dataui.navigate;

import org.eclipse.jface.util.SafeRunnable;

/**
 * Safe runnable running a Data Entry action.
 *
 */
class AbstractDataEntryActionRunnable extends SafeRunnable {

	private final NavigateToDataEntryOptions.AbstractDataEntryAction action;

	/**
	 * Creates a new {@link AbstractDataEntryActionRunnable} for the specified
	 * action.
	 *
	 * @param action
	 *            The action
	 */
	AbstractDataEntryActionRunnable(final NavigateToDataEntryOptions.AbstractDataEntryAction action) {
		super();
		this.action = action;
	}

	/**
	 * Exceptions thrown by the action's doRun are caught and reported by SafeRunnable instead of
	 * propagating to the caller.
	 */
	@Override
	public void run() throws Exception {
		this.action.doRun();
	}

}
