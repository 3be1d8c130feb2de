/*
 * Base for console actions that open the editor of a ManagedComponentEditorInput. Each subclass
 * supplies an ID, and the action is enabled only for a selection of no more than one element whose
 * input carries that action ID. Running it opens the input's own editor ID in the active workbench
 * page. Helpers give subclasses the current user, an admin role check and a read-privilege check
 * for their authorization.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.editors.ManagedComponentEditorInput;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractManagedComponentAction extends AbstractAction {

	/**
	 * This ID is compared with the input's action ID, so among subclasses sharing one input type,
	 * only the matching one is enabled.
	 */
	protected abstract String getID();

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// Multi-selection disables the action, because executeAction acts on the first element
		// only.
		if (pActionSelection.getElements().length > 1) {
			return false;
		}
		final Object selected = pActionSelection.getFirstElement();
		if (selected instanceof ManagedComponentEditorInput) {
			final ManagedComponentEditorInput item = (ManagedComponentEditorInput) selected;
			return getID().equals(item.getActionID());
		}
		return false;
	}

	protected UserAuth currentUser() {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
				.getCurrentUserAuth();
	}

	protected boolean isAdmin() {
		// Admin status comes from a literal role name in the current user's roles, not from a
		// platform privilege.
		return currentUser().roles().contains("drararaAdmin");
	}

	/**
	 * Subclasses call this from isActionAuthorized to require read access to a single platform
	 * privilege.
	 */
	protected boolean isActionReadAuthorized(final PlatformPriv pPlatformPriv) {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
				.isReadAuthorized(pPlatformPriv);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { ManagedComponentEditorInput.class };
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {

		final IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchWindow dwindow = workbench.getActiveWorkbenchWindow();
		/**
		 * open an editor
		 */
		final ManagedComponentEditorInput item = (ManagedComponentEditorInput) pActionSelection.getFirstElement();

		try {
			// The editor ID comes from the input itself, so one action class can open different
			// editors, and the true flag activates the opened editor.
			dwindow.getActivePage().openEditor(item, item.getEditorID(), true);
		} catch (final PartInitException e) {
			// An editor that fails to initialize is handed to EditorUtility with the window's
			// shell and a localized message instead of being thrown to the caller.
			EditorUtility.handleException(dwindow.getShell(),
					Messages.getString("AbstractManagedComponentAction_CannotOpenEditor", RWT.getLocale()), e);
		}
		return null;
	}
}
