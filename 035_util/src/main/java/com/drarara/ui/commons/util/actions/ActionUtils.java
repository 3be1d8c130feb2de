/*
 * Runs actions from a cache against a selection and checks whether they are enabled. Only
 * AbstractAction instances that report themselves enabled are executed. A RuntimeException from an
 * action is shown through EditorUtility on the active window's shell instead of propagating.
 */
package com.drarara.ui.commons.util.actions;

import com.drarara.ui.commons.util.editors.EditorUtility;

import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This is a util class for executing actions.
 *
 */
public class ActionUtils {
	private static final Logger LOGGER = LoggerFactory.getLogger(ActionUtils.class);

	/**
	 * Throws if the ID is unknown. The action's result is discarded.
	 */
	public static void executeAction(IActionCache pActionCache, String pActionID, ActionSelection pSelection) {
		IActionContribution action = pActionCache.getActionByID(pActionID);
		executeAction(pSelection, action);
	}

	/**
	 * Returns null when the action is not an AbstractAction, is disabled, or threw a
	 * RuntimeException.
	 */
	public static Object executeAction(ActionSelection pSelection, IActionContribution action) {
		if (action instanceof AbstractAction) {
			if (action.isActionEnabled(pSelection)) {
				AbstractAction absAction = (AbstractAction)action;
				try {
					return absAction.executeAction(pSelection);	
				}catch (RuntimeException ex) {
					EditorUtility.handleException(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), null, ex);
				}
			}
		}
		return null;

	}

	/**
	 * This is an instance method, unlike the static executors. It throws for an unknown ID.
	 */
	public boolean isEnabled(IActionCache pActionCache, String pActionID, ActionSelection pSelection) {
		return pActionCache.getActionByID(pActionID).isActionEnabled(pSelection);
	}
}
