/*
 * Switches the active workbench window to a perspective, then sets the radio state of the
 * "com.drarara.showPerspective" command to match. The three model-design ids share the state
 * "modelDesignState", while any other id is used directly as its own state.
 */
package com.drarara.ui.platform.product;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;

public class PerspectiveHelper {
	private static final String COMMAND_ID_SHOW_PERSPECTIVE = "com.drarara.showPerspective";

	public static void openPerspective(String pPerspectiveId) throws WorkbenchException, ExecutionException {
		PlatformUI.getWorkbench().showPerspective(pPerspectiveId,
				PlatformUI.getWorkbench().getActiveWorkbenchWindow());

		// The radio state is updated only after showPerspective returns; if showPerspective throws
		// WorkbenchException, the state is left unchanged.
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = commandService.getCommand(COMMAND_ID_SHOW_PERSPECTIVE);
		switch (pPerspectiveId) {
		case "com.drarara.ui.platform.modeldesign.modelWorkbenchPerspective":
			HandlerUtil.updateRadioState(command, "modelDesignState");
			break;

		case "com.drarara.ui.platform.modeldesign.collectionView":
			HandlerUtil.updateRadioState(command, "modelDesignState");
			break;

		case "com.drarara.ui.platform.modeldesign.formView":
			HandlerUtil.updateRadioState(command, "modelDesignState");
			break;

		default:
			HandlerUtil.updateRadioState(command, pPerspectiveId);
			break;
		}
	}
}
