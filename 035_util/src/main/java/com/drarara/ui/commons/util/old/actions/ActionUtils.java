/*
 * Runs actions taken from an IActionCache. Only enabled AbstractAction instances execute, and
 * runtime failures are shown through EditorUtility.
 */
package com.drarara.ui.commons.util.old.actions;

import com.drarara.ui.commons.util.editors.EditorUtility;

import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(ActionUtils.class);


	/**
	 * Looks the action up by ID and discards the result of running it.
	 */
	public static void executeAction(IActionCache pActionCache, String pActionID,
			ActionSelection pSelection) {
		IActionContribution action = pActionCache.getActionByID(pActionID);
		executeAction(pSelection, action);
	}

	/**
	 * Returns null when the action is not an AbstractAction, is disabled, or throws a
	 * RuntimeException. Such an exception is passed to EditorUtility together with the active
	 * window's shell.
	 */
	public static Object executeAction(ActionSelection pSelection, IActionContribution action) {
		if (action instanceof AbstractAction) {
			if (action.isActionEnabled(pSelection)) {
				AbstractAction absAction = (AbstractAction) action;
				try {
					return absAction.executeAction(pSelection);
				} catch (RuntimeException ex) {
					EditorUtility.handleException(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							null, ex);
				}
			}
		}

		return null;
	}

	public boolean isEnabled(IActionCache pActionCache, String pActionID,
			ActionSelection pSelection) {
		IActionContribution action = pActionCache.getActionByID(pActionID);
		return action.isActionEnabled(pSelection);
	}
}
