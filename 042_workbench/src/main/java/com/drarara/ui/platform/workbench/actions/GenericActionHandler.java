/*
 * Runs the action named by the command's action ID parameter against the current selection, using
 * the shared action cache. Any exception is shown to the user in a dialog instead of propagating,
 * and execute always returns null.
 */
package com.drarara.ui.platform.workbench.actions;

import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.commons.util.old.actions.ActionUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class GenericActionHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent pEvent) throws ExecutionException {
		try {
			Object currentSelection = HandlerUtil.getCurrentSelection(pEvent);

			// Falls back first to the active window's selection service and then to an empty
			// selection, so the selection is never null when it is converted below.
			if (currentSelection == null) {
				currentSelection = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getSelectionService()
						.getSelection();
				if (currentSelection == null) {
					currentSelection = StructuredSelection.EMPTY;
				}
			}

			String actionID = pEvent
					.getParameter(Commands.CMD_ACTION_PARAM);

			// Without the action ID parameter, the command does nothing.
			if (actionID == null) {
				return null;
			}
			ActionUtils.executeAction(ActionCacheActivator
					.getActionCacheInstance(), actionID,
					ActionSelectionAdapter
							.getActionSelectionFromSelection((ISelection) currentSelection));
			
		} catch (Exception e) {

			// The error is reported on the active window's shell, and the handler still returns
			// null.
			EditorUtility.handleException(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), "Oops", e);
		}

		return null;
	}

}
