/*
 * Removes one data location through a confirmation wizard. executeAction stops on a non-active
 * instance. It also stops while the location still has unfinished integration batches, and then
 * warns with their count. Otherwise it opens RemoveDataLocationWizard in a dialog fixed at 440
 * pixels wide. Only an OK result closes the location's editor, asks the admin service to remove
 * the location under the current user's auth, and refreshes the navigator. Enablement needs
 * exactly one selected element, and authorization needs read-write access.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.admin.wizards.RemoveDataLocationWizard;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleUIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.PlatformUI;

public class RemoveDataLocationAction extends AbstractMDAAction {

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {

		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		}

		// Only the first element is used; enablement guarantees that it is the only one.
		final DataLocation dataLoc = (DataLocation) pActionSelection.getFirstElement();

		// Check for no running batches
		final int runningCount = ApplicationContextImpl.instance().getDataLocationAdminService().countUnfinishedIntegrationBatches(dataLoc.getDataLocationName());
		// Any positive count blocks removal. For example, 3 unfinished batches give a warning
		// naming the location and the number 3, and nothing is removed.
		if (runningCount > 0) {
			// Show a message
			EditorUtility.showError(IStatus.WARNING, getSite().getShell(), Messages.getString("RemoveDataLocationAction_WizardTitle", RWT.getLocale()),
					Messages.getString("DataLocation_CannotDeleteBatchesAreRunning", RWT.getLocale(), dataLoc.getDisplayName(), runningCount), null);
			return null;
		}

		// Wizard
		final RemoveDataLocationWizard wizard = new RemoveDataLocationWizard(dataLoc);

		final WizardDialog dialog = new WizardDialog(getSite().getShell(), wizard) {
			@Override
			protected Rectangle getConstrainedShellBounds(final Rectangle preferredSize) {
				// The parent's constrained bounds are kept, except that the width is forced to
				// 440; height and position stay as computed.
				final Rectangle rect = super.getConstrainedShellBounds(preferredSize);
				rect.width = 440;
				return rect;
			}
		};

		final int result = dialog.open();
		// Cancelling the wizard leaves the data location and its editor untouched.
		if (result == Window.OK) {
			// Close associated editor and then remove
			MDAEditorUtility.closeEditor(dataLoc, getSite(), false);
			ApplicationContextImpl.instance().getDataLocationAdminService().removeDataLocation(currentAuth(), dataLoc.getDataLocationName());
			AdminUIUtil.getDataEditionsNavigatorView().refresh();
		}

		return null;
	}

	/**
	 * A new SecurityContextHelper is built on each call to get the current user's auth for the
	 * removal.
	 */
	private UserAuth currentAuth() {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider()).getCurrentUserAuth();
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { DataLocation.class };
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// The check counts elements, not classes, so selecting two data locations disables the
		// action.
		if (pActionSelection.getElements().length == 1) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return this.hasReadWriteAccess(pActionSelection);
	}

}
