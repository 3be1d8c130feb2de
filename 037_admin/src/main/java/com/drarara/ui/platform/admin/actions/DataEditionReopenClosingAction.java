package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.md.core.dataedition.DataEditionManager;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.ui.PlatformUI;

/**
 * Action that allows to reopen a data edition in maintenance.
 * 
 * <p>
 * "Reopen" action : switches a data edition in maintenance back to "open"
 */
public class DataEditionReopenClosingAction extends AbstractMDAAction {

	/**
	 * Rebuilt on each execution so it uses the current work unit manager and user.
	 * <p>
	 * The data edition manager instance
	 */
	private DataEditionManager mDataEditionMgr;

	public DataEditionReopenClosingAction() {
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		// Reopening is refused on instances that are not active; only a notice is shown.
		// Reopening is refused on non-active instances, and the user is told so.
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance()
					.showActionAvailableOnlyOnActiveInstances(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow()
									.getShell());
			return null;
		}
		
		mDataEditionMgr = new DataEditionManager(
				MDASessionContext.instance().getWorkUnitMgr(
						RepositoryRealm.REALM_ID), SessionContext.instance()
						.getCurrentUser());
		final DataEdition dataEdition = (DataEdition) pActionSelection
				.getFirstElement();
		// No confirmation is asked; enablement has already limited this to a single data edition
		// in MAINTENANCE.
		mDataEditionMgr.switchToOpen(dataEdition.getIDValue());
		return null;
	}


	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { DataEdition.class };
	}

	@Override
	protected boolean internalIsActionEnabled(
			final ActionSelection pActionSelection) {

		// Enabled only for exactly one data edition in MAINTENANCE status, the state the closing
		// action switches to.
		// Enabled only for a single selection whose status is MAINTENANCE.
		if (pActionSelection.getElements().length != 1) {
			return false;
		}

		final DataEdition dataEdition = (DataEdition) pActionSelection
				.getFirstElement();

		if (dataEdition.getStatus() == DataEditionStatus.MAINTENANCE) {
			return true;
		}

		return false;
	}

	/**
	 * Needs read-write access to the selection.
	 */
	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
	}
}
