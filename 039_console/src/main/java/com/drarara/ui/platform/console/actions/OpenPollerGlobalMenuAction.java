/*
 * Opens the poller status editor in the data admin perspective, starting the poller service first
 * if the user agrees. Execution runs in order: refuse on a non-active instance, ask to start the
 * service when ManagedServices reports no monitorable poller, switch perspective, then open an
 * editor for the selected ManagedComponentEditorInput or a newly built one. Any failure is shown
 * through EditorUtility and ends the action early. Every path returns null. Only users with read
 * access to APP_MANAGEMENT are authorized.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.editors.ManagedComponentEditorInput;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.services.ManagedServices;
import com.drarara.ui.platform.product.PerspectiveHelper;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleException;

public class OpenPollerGlobalMenuAction extends AbstractAction {
	/**
	 * This value is also passed as the second argument when a new editor input is built.
	 */
	public static final String ID = "com.drarara.ui.platform.console.openScheduler";
	public static final String COMPONENT_POLLER_NAME = "Poller";

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// The action is enabled for any selection, including an empty one; the permission check is
		// done separately in isActionAuthorized.
		return true;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {

		return null;
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();

		// Check whether this is the active instance.
		final boolean activeInstance = ConsoleUIPlugin.instance().isActiveInstance();

		// Returning here means that on a non-active instance no dialog is shown and no service is
		// started.
		if (!activeInstance) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(activeWindow.getShell());
			return null;
		}

		// Check if the service bundle is started and start it if not :
		if (ManagedServices.instance().getMonitorablePoller() == null) {
			// If the user cancels, the poller stays stopped and nothing is opened.
			if (!MessageDialog.openConfirm(
					activeWindow.getShell(),
					Messages.getString("OpenSchedulerGlobalMenuAction_PollerStatus", RWT.getLocale()),
					Messages.getString("OpenSchedulerGlobalMenuAction_StatusMessage", RWT.getLocale()))) {
				return null;
			}
			// Start Poller Service
			try {
				// A BundleException ends the action before the perspective switch, so the editor
				// is never opened without a running service.
				ConsoleUIPlugin.instance().getOsgiManager()
						.startService("drarara.integration.poller");
			} catch (final BundleException e) {
				EditorUtility.handleException(activeWindow.getShell(),
						Messages.getString("OpenSchedulerGlobalMenuAction_PollerStatus", RWT.getLocale()), e);
				return null;
			}
		}
		try {
			// The perspective is switched before the editor opens, so the later getActivePage call
			// returns the page of this perspective.
			PerspectiveHelper.openPerspective("com.drarara.ui.platform.dataadmin.dataAdminPerspective");
		} catch (final Exception e) {
			EditorUtility.handleException(
					activeWindow.getShell(),
					Messages.getString("OpenSchedulerGlobalMenuAction_CannotShowPerspective", RWT.getLocale()),
					e);
			return null;
		}

		// Get the input object and open the poller's editor.
		ManagedComponentEditorInput lInput = null;
		// A selected input is reused as it is, so its own editor ID decides which editor opens.
		if (pActionSelection.getFirstElement() instanceof ManagedComponentEditorInput) {
			lInput = (ManagedComponentEditorInput) pActionSelection.getFirstElement();
		} else {
			// The component name is the Poller constant, and the label is localized for the
			// current RWT locale.
			lInput = new ManagedComponentEditorInput(
					"com.drarara.ui.platform.console.pollerStatus",
					"com.drarara.ui.platform.console.openScheduler",
					OpenPollerGlobalMenuAction.COMPONENT_POLLER_NAME,
					Messages.getString("OpenSchedulerGlobalMenuAction_Poller", RWT.getLocale()));
		}

		try {
			// Passing true activates the editor once it is opened.
			activeWindow.getActivePage().openEditor(lInput, lInput.getEditorID(), true);
		} catch (final PartInitException e) {
			EditorUtility.handleException(
					activeWindow.getShell(),
					Messages.getString("OpenSchedulerGlobalMenuAction_CannotOpenEditor", RWT.getLocale()),
					e);
		}
		return null;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
				.isReadAuthorized(PlatformPriv.APP_MANAGEMENT);
	}
}
