package com.drarara.ui.platform.product;

import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.PlatformStatus;
import com.drarara.platform.setup.RepositorySetupInfo;
import com.drarara.ui.commons.util.JSRedirectUtil;
import com.drarara.ui.platform.product.views.RepositoryUpgradeDialog;
import com.drarara.ui.platform.product.wizards.LicenseKeyWizard;
import com.drarara.ui.platform.product.wizards.RepositoryCreationWizard;
import com.drarara.ui.platform.product.wizards.WizardDialogNoCancel;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The setup and license pages, where PlatformStatusCheckUtil sends the browser: the license page
 * opens the license key wizard; the setup page, while the repository is not ready, the repository
 * creation wizard, or the upgrade dialog for a repository that is not up to date. Then the browser
 * goes back to the workbench, which checks the platform status again.
 */
public class PlatformSetupEntryPoint extends AbstractEntryPoint {

	private static final String LICENSE_PATH = "/license";

	@Override
	protected void createContents(Composite pParent) {
		final Shell shell = pParent.getShell();
		// Any servlet path other than /license counts as the setup page.
		final boolean licensePage = LICENSE_PATH.equals(RWT.getRequest().getServletPath());
		// Deferred so the dialog opens over the page's shell once it is open; the wizards bind their
		// values in the display's realm, as in the workbench.
		pParent.getDisplay().asyncExec(() -> Realm.runWithDefault(DisplayRealm.getRealm(shell.getDisplay()), () -> {
			final IPlatformManager platformManager = CoreServicesLocator.instance().getPlatformManager();
			// The current user's name is passed to the creation wizard and the upgrade dialog.
			final String username = CoreServicesLocator.instance().getContainerSecurityProvider().getUserPrincipal().getName();
			if (licensePage) {
				new WizardDialogNoCancel(shell, new LicenseKeyWizard()).open();
			} else if (platformManager.getPlatformStatus() == PlatformStatus.REPOSITORY_NOT_READY) {
				final RepositorySetupInfo repoSetupInfo = platformManager.getRepositoryInfo();
				// Without repository info the creation wizard opens; otherwise the upgrade dialog
				// opens.
				if (repoSetupInfo == null) {
					new WizardDialogNoCancel(shell, new RepositoryCreationWizard(platformManager, username)).open();
				} else {
					new RepositoryUpgradeDialog(shell, repoSetupInfo, platformManager, username).open();
				}
			}
			// Runs after the page's dialog, if any, returns from open. The path is the context
			// path plus "/workbench".
			JSRedirectUtil.rwtJSRedirect(RWT.getRequest().getContextPath() + "/workbench");
		}));
	}
}
