/*
 * Tests the single selected variable value provider. It gets a provider from the registry by the
 * selection's plugin ID and sets it up with the selection's configuration, an empty map, a
 * platform data source provider and a secrets manager keyed by the same plugin ID. It then pings
 * the provider. Success shows an information dialog, and any exception is reported under the same
 * dialog title.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.semql.variableprovider.DefaultVariableProviderSecretManager;
import com.drarara.semql.variableprovider.IVariableProvider;
import com.drarara.semql.variableprovider.VariableProviderDataSourceProvider;
import com.drarara.semql.variableprovider.VariableProviderRegistry;
import com.drarara.semql.variableprovider.VariableProviderSecretsManager;
import com.drarara.semql.variableprovider.VariableProviderSetupInfo;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.Collections;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;

public class TestVariableValueProviderAction extends AbstractMDAAction  {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return IActionConstants.ACCEPTED_CLASSES_VARIABLE_PROVIDER;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		// The cast depends on the accepted classes and on enablement allowing exactly one selected
		// element.
		VariableValueProvider server = (VariableValueProvider) pActionSelection.getFirstElement();
		String title = Messages.getString("TestConfiguration_Title", RWT.getLocale());
		try {
			String pluginId = server.getProviderPluginID();
			IVariableProvider provider = VariableProviderRegistry.getNewVariableProviderInstance(pluginId);
			// The secrets manager gets the same plugin ID that picked the provider, so the
			// provider's secrets are looked up under that ID.
			VariableProviderSecretsManager variableProviderSecretsManager = new DefaultVariableProviderSecretManager(CoreServicesLocator.instance().getSecretsManagementService(), pluginId);
			provider.setUp(new VariableProviderSetupInfo(server.getVariableProviderConfig(), Collections.emptyMap(), new VariableProviderDataSourceProvider(CoreServicesLocator.instance().getPlatformDataSourceProvider()), variableProviderSecretsManager));
			// The ping runs only after setUp succeeds. A failure in registry lookup, setup or ping
			// skips the success dialog and goes to the catch block.
			provider.ping();
			MessageDialog.openInformation(getSite().getShell(), title, Messages.getString("TestVariableValueProviderAction_Ok", RWT.getLocale()));
		} catch (Exception e) {
			EditorUtility.handleException(getSite().getShell(), title, e);
		}
		// The method returns null whether the test succeeded or failed.
		return null;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// An empty or multi-element selection disables the action, so the first element is the
		// only one tested.
		if (pActionSelection.getElements().length == 1) {
			return true;
		}
		return false;
	}

}
