/*
 * Tests a notification server chosen in the admin UI by sending it a ping and showing whether it
 * worked. executeAction handles only PluginNotificationServer selections; any other server type
 * returns without doing anything. For role-based notification it first asks for recipients, and
 * cancelling that dialog stops the test. It then creates a fresh server instance from the registry
 * by plugin ID, sets it up from the stored properties through a setup-info factory backed by the
 * secrets service, pings, tears it down and reports success. Any exception is shown through
 * EditorUtility instead of being rethrown.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.notifications.server.NotificationServerSetupInfoFactory;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.platform.secrets.SecretsManagementService;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.jface.PassthroughInputValidator;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;

public class TestNotificationServerAction extends AbstractMDAAction {

    @Override
    public Class<?>[] getAcceptedClasses() {
        return IActionConstants.ACCEPTED_CLASSES_NOTIFICATION_SERVER;
    }

    @Override
    public Object executeAction(ActionSelection pActionSelection) {

        AbstractNotificationServer server = (AbstractNotificationServer) pActionSelection.getFirstElement();
        SecretsManagementService secretsManagementService = CoreServicesLocator.instance()
                .getSecretsManagementService();
        NotificationServerSetupInfoFactory setupInfoFactory = new NotificationServerSetupInfoFactory(
                secretsManagementService);

        // Only plugin-backed servers can be tested here, because the registry lookup below needs a
        // server plugin ID.
        if (server instanceof PluginNotificationServer) {
            boolean ok = true;
            String recipients = null;

            // Recipients are asked for only for role notification; otherwise recipients stays null
            // and is passed to ping as null.
            if (server.isRoleNotification()) {
                // If need recipients, will ask for it.
                InputDialog dialog = new InputDialog(getSite().getShell(),
                        Messages.getString("TestNotificationServerAction_InputDialogTitle", RWT.getLocale()),
                        Messages.getString("TestNotificationServerAction_InputDialogtext", RWT.getLocale()),
                        "", PassthroughInputValidator.instance());
                // Cancelling sets ok to false, so no server instance is created and nothing is
                // sent.
                if (dialog.open() == Window.OK) {
                    recipients = dialog.getValue();
                } else {
                    ok = false;
                }
            }

            if (ok) {
                try {
                    // A new instance is made for each test, so its setUp and tearDown do not
                    // affect any other instance.
                    NotificationServer notifServer = NotificationServerRegistry
                            .getNewNotificationServerInstance(((PluginNotificationServer) server).getServerPluginID());

                    // Gather properties.
                    Map<String, String> storedProperties = new HashMap<String, String>();
                    // Properties are copied into a name-to-value map; if two properties share a
                    // name, the later one in the iteration wins.
                    for (NotificationServerProperty prop : server.getNotificationServerProperties()) {
                        storedProperties.put(prop.getName(), prop.getValue());
                    }

                    // The setup info is built from the plugin ID and these stored properties by
                    // the factory that holds the secrets management service.
                    notifServer.setUp(setupInfoFactory.createSetupInfo(
                            ((PluginNotificationServer) server).getServerPluginID(), storedProperties));
                    try {
                        notifServer.ping(server.getName(), recipients);

                    } finally {
                        // tearDown runs even when ping throws, and the exception then reaches the
                        // outer catch.
                        notifServer.tearDown();
                    }

                    // The success dialog is reached only when setUp and ping both returned without
                    // an exception.
                    MessageDialog.openInformation(getSite().getShell(),
                            Messages.getString("TestNotificationServerAction_OkTitle", RWT.getLocale()),
                            Messages.getString("TestNotificationServerAction_OkMessage", RWT.getLocale()));
                } catch (Exception e) {
                    // Registry, setup, ping and teardown failures all end here and are reported in
                    // the shell instead of escaping the action.
                    EditorUtility.handleException(getSite().getShell(),
                            Messages.getString("TestConfiguration_Title", RWT.getLocale()), e); //$NON-NLS-1$
                }

            }
        }

        return null;
    }

    @Override
    protected boolean isActionAuthorized(ActionSelection pActionSelection) {
        return hasReadWriteAccess(pActionSelection);
    }

    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        // Exactly one selected element is needed, since executeAction tests only the first
        // element.
        if (pActionSelection.getElements().length == 1) {
            return true;
        } else {
            return false;
        }
    }

}
