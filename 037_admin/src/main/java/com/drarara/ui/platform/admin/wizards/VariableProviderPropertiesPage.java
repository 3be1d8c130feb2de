/*
 * Hosts a variable value provider's configuration editor inside a wizard page; the editor viewer
 * comes from a registry keyed by the provider's plugin ID. The controls are rebuilt from the
 * provider's stored configuration when the page is created and each time the wizard selects this
 * page. Any rebuild discards the old viewer with its unsaved state, so edits persist only once
 * updateProviderFromViewer has copied the viewer's configuration back into the provider. An
 * unknown plugin ID yields a message label instead of an editor.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.platform.secrets.SecretsManagementService;
import com.drarara.semql.variableprovider.DefaultVariableProviderSecretManager;
import com.drarara.semql.variableprovider.NoSuchVariableProviderException;
import com.drarara.semql.variableprovider.VariableProviderDataSourceProvider;
import com.drarara.semql.variableprovider.VariableProviderRegistry;
import com.drarara.semql.variableprovider.ui.VariableProviderConfigViewer;
import com.drarara.semql.variableprovider.ui.VariableProviderSecretFieldFactory;
import com.drarara.ui.commons.util.secrets.SecretFieldFactory;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.io.Serializable;
import java.util.Arrays;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;

class VariableProviderPropertiesPage extends WizardPage {

    /**
     * Marked transient, like viewer, so Java serialization of the page skips it.
     */
    private final transient VariableValueProvider provider;

    private Composite rootComposite;
    private transient VariableProviderConfigViewer viewer;

    protected VariableProviderPropertiesPage(final VariableValueProvider provider) {
        super("ConfigurationPage");
        this.setTitle(
                Messages.getString("VariableProviderPropertiesPage_Title", RWT.getLocale()));

        this.provider = provider;
    }

    public void updateViewerFromProvider() {
        this.createOrRefreshControls();
    }

    public void updateProviderFromViewer() {
        // No-op until a viewer has been created.
        if (viewer != null) {
            this.provider.setVariableProviderConfig(this.viewer.buildConfiguration());
        }
    }

    @Override
    public void createControl(final Composite parent) {
        this.rootComposite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(this.rootComposite);

        this.setControl(this.rootComposite);
        ((WizardDialog) this.getWizard().getContainer())
                .addPageChangedListener((IPageChangedListener & Serializable) event -> {
                    // Runs on every selection of this page, replacing the editor with one reloaded
                    // from the provider.
                    if (event.getSelectedPage().equals(this)) {
                        this.updateViewerFromProvider();
                    }
                });

        // Builds the first editor right away instead of waiting for the first page-changed event.
        this.createOrRefreshControls();
    }

    @Override
    public Control getControl() {
        return rootComposite;
    }

    private void createOrRefreshControls() {
        // Does nothing before createControl has run, after disposal, or without a provider; the
        // existing children are then left as they are.
        if (this.rootComposite != null && !this.rootComposite.isDisposed()) {
            if (this.provider != null) {
                // Disposes every child, whether an earlier viewer or the error label, so repeated
                // refreshes do not stack controls.
                Arrays.asList(this.rootComposite.getChildren()).forEach(Widget::dispose);

                this.createViewerForProvider();
            }
        }
    }

    private void createViewerForProvider() {
        // A null plugin ID becomes a string, which both the registry lookup and the error message
        // receive.
        final String pluginId = StringUtils.nullToEmpty(this.provider.getProviderPluginID());

        try {
            this.viewer = VariableProviderRegistry.getNewConfigurationViewerInstance(pluginId);
            
            SecretsManagementService secretsManagementService = CoreServicesLocator.instance().getSecretsManagementService();
            // The secret field factory and the secret manager share one secrets service and are
            // both scoped to the same plugin ID.
            VariableProviderSecretFieldFactory variableProviderSecretFieldFactory = new VariableProviderSecretFieldFactory(new SecretFieldFactory(secretsManagementService), pluginId);
            DefaultVariableProviderSecretManager secretsManager = new DefaultVariableProviderSecretManager(secretsManagementService, pluginId);
            
            VariableProviderDataSourceProvider dataSourceProvider = new VariableProviderDataSourceProvider(CoreServicesLocator.instance().getPlatformDataSourceProvider());

            // The content is created first and then filled from the provider's stored
            // configuration.
            this.viewer.createContent(this.rootComposite, variableProviderSecretFieldFactory, dataSourceProvider);
            this.viewer.loadConfiguration(this.provider.getVariableProviderConfig(), secretsManager);

            // Lays out the whole shell, including every descendant, because the page's controls
            // were replaced.
            this.getShell().layout(true, true);

        } catch (final NoSuchVariableProviderException e) {
            // When no viewer exists for the plugin ID, a label naming that ID takes the editor's
            // place.
            final Label label = new Label(this.rootComposite, SWT.NONE);
            label
                    .setText(Messages.getString(
                            "VariableProviderPropertiesPage_NoSuchPluginMessage",
                            RWT.getLocale(), pluginId));

            this.getShell().layout(true, true);
        }
    }
}
