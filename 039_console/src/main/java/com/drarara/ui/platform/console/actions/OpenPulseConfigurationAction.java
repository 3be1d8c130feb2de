/*
 * Opens the pulse configuration editor from the console after checking that this is the active
 * instance, that a monitorable pulse service exists and that its pulse license is enabled. When
 * the warehouse or the configuration is missing, the user is asked to create it first. The
 * warehouse is built under a progress dialog, and the configuration is then created for the
 * current container user. If the user declines, the action ends without opening the editor.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.setup.pulse.PulseService;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.services.ManagedServices;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.platform.product.CoreServicesLocator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;

/**
 * Action used to open or create the pulse warehouse and configuration.
 */
public class OpenPulseConfigurationAction extends
		AbstractManagedComponentAction {

	/**
	 * ID of the action.
	 */
	public static final String ID = "com.drarara.ui.platform.console.openPulseConfiguration";

	/* (non-Javadoc)
	 * @see com.drarara.ui.platform.console.actions.AbstractManagedComponentAction#getID()
	 */
	@Override
	protected String getID() {
		return ID;
	}
	
	/**
	 * Only the current platform user's read access to the platform engine privilege is checked;
	 * the selection is ignored.
	 */
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return ApplicationContext.instance().getPlatformUser().hasReadAccess(IDrararaPlatformUser.PlatformPriv.PLATFORM_ENGINE);

	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {	
		final boolean activeInstance = ConsoleUIPlugin.instance().isActiveInstance();
		// Any instance that is not active only gets an explanatory message, and no service is
		// looked up.
		if( !activeInstance ) {
			ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			return null;
		}
		final IMonitorableComponent<PulseService> monitorableComponent = ManagedServices
				.instance().getMonitorablePulseService();
		// Without a monitorable pulse service there is nothing to open, so a warning with an empty
		// title is shown instead.
		if (monitorableComponent == null) {
			MessageDialog.openWarning(getSite().getShell(), "", Messages.
					getString("OpenPulseConfigurationAction_Error", RWT.getLocale()));
			return null;
		}
		final PulseService pulseService = monitorableComponent.getManagedInterface();
		if(pulseService.isPulseLicenseEnabled()){			
			// The warehouse is checked first: a missing warehouse leads to creating both the
			// warehouse and the configuration. An existing warehouse without a configuration leads
			// to creating the configuration only.
			if (!pulseService.isPulseWarehouseCreated()) {
				if (!openPulseConfigurationCreationDialog(pulseService, true)) {
					return null;
				}
			} else if (!pulseService.isPulseConfigurationCreated()) {
				if (!openPulseConfigurationCreationDialog(pulseService, false)) {
					return null;
				}
			}
			// This is reached only when both parts already existed or the user accepted their
			// creation.
			MDAEditorUtility.openEditorPage(pulseService.getPulseConfiguration(), getSite());
		}
		else{
			createPulseInvalidLicenseDialog();
		}
		return null;
	}

	private void createPulseInvalidLicenseDialog() {
		MessageDialog.openWarning(getSite().getShell(), Messages
				.getString("PulseConfigurationAction_LicenseInvalidTitle", RWT.getLocale()), Messages
				.getString("PulseConfigurationAction_LicenseInvalidDisclaimer", RWT.getLocale())  );
	}

	private boolean openPulseConfigurationCreationDialog(
			final PulseService pulseService, final boolean createWarehouse) {
		boolean res = MessageDialog.openQuestion(getSite().getShell(), Messages
				.getString("PulseConfigurationAction_AskCreationTitle", RWT.getLocale()), Messages
				.getString("PulseConfigurationAction_AskCreationDisclaimer", RWT.getLocale())  );
		// A declined question creates nothing, and the false result stops the caller from opening
		// the editor.
		if (res) {
			RunnableWithProgressUtil.runWithProgress(getSite().getShell(), new ISemRunnableWithProgress() {
				
				@Override
				public void run(ISemProgressMonitor pProgressMonitor)
						throws OperationCanceledException {
					// When createWarehouse is false the progress runnable does no work, so only
					// the configuration step below runs.
					if (createWarehouse) {
						pulseService.createPulseWarehouse(pProgressMonitor, false);
					} 
				}
			}, false);
			// This runs after runWithProgress returns, with its own lazy monitor. The
			// configuration is tied to the container security provider's user principal name.
			pulseService.createPulseConfiguration(new LazySemProgressMonitor(), CoreServicesLocator.instance().
					getContainerSecurityProvider().getUserPrincipal().getName());
		}
		return res;
	}
}
