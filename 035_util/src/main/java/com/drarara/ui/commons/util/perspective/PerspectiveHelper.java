/*
 * Switches the active workbench window to the given perspective, then sets that perspective id as
 * the radio state of a show-perspective command so radio-style items built on it mark the new
 * selection.
 */
package com.drarara.ui.commons.util.perspective;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;

public class PerspectiveHelper {

	private static final String COMMAND_ID_SHOW_PERSPECTIVE = "com.drarara.showPerspective";

	public static void openPerspective(String pPerspectiveId) throws WorkbenchException, ExecutionException {
		// If the perspective cannot be shown, this throws and the radio state stays unchanged.
		PlatformUI.getWorkbench().showPerspective(pPerspectiveId, PlatformUI.getWorkbench().getActiveWorkbenchWindow());

		ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = commandService.getCommand(COMMAND_ID_SHOW_PERSPECTIVE);

		// Throws ExecutionException if the command has no radio state.
		HandlerUtil.updateRadioState(command, pPerspectiveId);
	}

}
