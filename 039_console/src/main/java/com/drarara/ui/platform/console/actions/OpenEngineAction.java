/*
 * Opens the engine editor through the inherited flow, but only on an active instance; on other
 * instances it shows a notice instead. Authorization needs read access to application management.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.console.ConsoleUIPlugin;

import org.eclipse.ui.PlatformUI;

public class OpenEngineAction extends AbstractManagedComponentAction {

	public static final String ID = "com.drarara.ui.platform.console.openEngine";

	@Override
	protected String getID() {
		return OpenEngineAction.ID;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {

		boolean isActiveInstance = ConsoleUIPlugin.instance().isActiveInstance();
		// On a non-active instance the editor is never opened: the plugin shows its message on the
		// active window's shell and the action returns null.
		if (!isActiveInstance) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		} else {
			// The parent's enablement, multi-selection and editor rules apply unchanged here.
			return super.executeAction(pActionSelection);
		}

	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return isActionReadAuthorized(PlatformPriv.APP_MANAGEMENT);
	}

}
