package com.drarara.ui.commons.util.actions;

import org.eclipse.jface.action.IAction;

/**
 * Strategy telling whether an action should be hidden from the UI built for an
 * action group.
 */
public interface ClickVertizingStrategy {

	/**
	 * Tests whether the given action should be hidden.
	 *
	 * @param pActionWaitingForTriggerHandling
	 *            the action to test
	 * @return <code>true</code> if the action should be hidden, <code>false</code> otherwise
	 */
	boolean shouldHide(final IAction pActionWaitingForTriggerHandling);

}
