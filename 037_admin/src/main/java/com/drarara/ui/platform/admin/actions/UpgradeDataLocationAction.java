/*
 * Opens a data location upgrade wizard for those selected data locations that the admin service
 * reports as needing an upgrade. The same filtered list decides whether the action is enabled and
 * is passed to the wizard. A selection with no upgradable location therefore disables the action.
 * Running it on a non-active instance shows a notice instead, and only administrators are
 * authorized.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

public class UpgradeDataLocationAction extends AbstractMDAAction {

	public UpgradeDataLocationAction() {
		super();
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		// This check runs before any wizard is built, so a non-active instance only shows the
		// notice and opens nothing.
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		}
		List<DataLocationName> dataLocationsToUpgrade = getDataLocationsToUpgrade(pActionSelection);
		// The wizard receives only the filtered names, not the whole selection.
		DataLocationUpgradeWizard wizard = new DataLocationUpgradeWizard(ApplicationContextImpl.instance().getDataLocationAdminService(), dataLocationsToUpgrade);
		WizardDialog dialog = new WizardDialog(getSite().getShell(), wizard);
		dialog.open();
		return null;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] {
				DataLocation.class
		};
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Each enablement check queries the admin service again through the filter method.
		return !getDataLocationsToUpgrade(pActionSelection).isEmpty();
	}

	protected List<DataLocationName> getDataLocationsToUpgrade(ActionSelection pActionSelection) {
		List<DataLocationName> dlocs = new ArrayList<>();
		// The result keeps the selection's order. For example, selecting A and B while the service
		// reports B and C yields [B], and non-DataLocation elements are ignored.
		List<DataLocationName> toUpgrade = ApplicationContextImpl.instance().getDataLocationAdminService().getDataLocationsToUpgrade();
		for (Object obj : pActionSelection.getElements()) {
			if (obj instanceof DataLocation) {
				DataLocation dloc = (DataLocation) obj;
				if (toUpgrade.contains(dloc.getDataLocationName())) {
					dlocs.add(dloc.getDataLocationName());
				}
			}
		}
		return dlocs;
	}

	/**
	 * A new helper is built on each call from the platform authorizations provider.
	 */
	private SecurityContextHelper currentAuth() {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider());
	}
	
	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return currentAuth().isAdmin();
	}
}
