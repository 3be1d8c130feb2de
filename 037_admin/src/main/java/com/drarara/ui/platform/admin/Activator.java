/*
 * When the OSGi bundle starts, the code connects the admin UI to the MDA UI context. It registers
 * a UI domain for the repository domain together with a chooser that maps editor subject classes
 * to perspective IDs, three combo inputs keyed by component ID, and four expression edit helpers
 * keyed by attribute. Each helper opens a dialog and writes the edited values back into the domain
 * object in that dialog's okPressed. The helper returns true only when the dialog closes with OK.
 * stop clears only the stored bundle context and leaves every registration in place.
 */
package com.drarara.ui.platform.admin;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.notifications.server.NotificationServerDef;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.semql.variableprovider.VariableProviderDef;
import com.drarara.semql.variableprovider.VariableProviderRegistry;
import com.drarara.ui.commons.mda.IPreferredPerspectiveProvider;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.MdaUiDomain;
import com.drarara.ui.commons.mda.widgets.combo.ComboInput;
import com.drarara.ui.commons.mda.widgets.combo.ComboInputRegistry;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.platform.admin.custompages.VariableProviderViewerExpressionHelper;
import com.drarara.ui.platform.admin.wizards.AbstractNotificationPropertiesDialog;
import com.drarara.ui.platform.commons.wizard.CronSchedulerWizardViewer;
import com.drarara.platform.product.CoreServicesLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.NamingException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
    /**
     * Key under which an expression edit helper is registered, written as entity name and
     * attribute name joined by a dot. The same pattern holds for the next three constants.
     */
    private static final String VARIABLE_VALUE_PROVIDER_CONFIGURATION = "VariableValueProvider.Configuration"; //$NON-NLS-1$

    private static final String PULSE_CRON_CONFIGURATION = "PulseConfiguration.CronExpression"; //$NON-NLS-1$

    private static final String NOTIFICATION_POLICY_CONFIGURATION = "IntegrationJobNotificationPolicy.CriteriaExpression"; //$NON-NLS-1$

    private static final String NOTIFICATION_POLICY_PAYLOAD = "IntegrationJobNotificationPolicy.Body"; //$NON-NLS-1$

    /**
     * Plug-in identifier, the same string as this package's name.
     */
    public static final String ID = "com.drarara.ui.platform.admin"; //$NON-NLS-1$

    /**
     * Set by start and reset to null by stop, so getContext returns null before the bundle starts
     * and after it stops.
     */
    private static BundleContext context;

    static BundleContext getContext() {
        return context;
    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(final BundleContext bundleContext) throws Exception {
        Activator.context = bundleContext;
        // The same domain ID is used both to name the registered UI domain and to look up the
        // domain metadata whose UI meta model backs it.
        MDAUIContext.instance().registerUIDomain(new MdaUiDomain("com.drarara.mda.domain.repository", //$NON-NLS-1$
                MDAContext.instance().getDomainManager().getMetadata("com.drarara.mda.domain.repository").getUIMetaModel(), //$NON-NLS-1$
                getClass().getClassLoader(), new IPreferredPerspectiveProvider() {

            @Override
            public String getPreferredPerspectiveID(final Class<? extends IDomainSubject> pEditorSubjectClass) {
                // These classes are compared with equals, so only these exact classes match and
                // their subclasses do not. The notification server check below uses
                // isAssignableFrom and therefore also matches every subclass.
                if (pEditorSubjectClass.equals(DataLocation.class)
                        || pEditorSubjectClass.equals(JobLog.class)
                        || pEditorSubjectClass.equals(JobDefinition.class)
                        || pEditorSubjectClass.equals(JobInstance.class)) {
                    return "com.drarara.ui.platform.dataadmin.dataAdminPerspective"; //$NON-NLS-1$
                }

                if (pEditorSubjectClass.equals(RootModel.class)) {
                    return "com.drarara.ui.platform.modeladmin.modelAdminPerspective"; //$NON-NLS-1$
                }

                if (pEditorSubjectClass.equals(Role.class)
                        || AbstractNotificationServer.class.isAssignableFrom(pEditorSubjectClass)) {
                    return "com.drarara.ui.platform.console.perspective"; //$NON-NLS-1$
                }

                // Any other subject class gets null, meaning this provider names no preferred
                // perspective for it.
                return null;
            }
        }));

        // The combo inputs below are looked up by component ID. Each one supplies the selectable
        // values for a single attribute and the label provider that renders them.
        final ComboInputRegistry reg = MDAUIContext.instance().getComboInputRegistry();
        reg.addPerComponentIDInput("DataLocation.DataSourceName", new ComboInput() { //$NON-NLS-1$

            private ILabelProvider mLabelProvider = new LabelProvider();

            @Override
            public String[] getAvailableValues(final IDomainSubject pModel) {
                // The list is rebuilt from the data source provider on every call, so newly bound
                // JNDI names show up the next time the combo is filled.
                final IPlatformDataSourceProvider dsProvider = CoreServicesLocator.instance().getDataSourceProvider();
                try {
                    final String[] allDSNames = dsProvider.getJNDIDataSourceNames();
                    // The initial capacity is the number of JNDI names, an upper bound because
                    // filtering can only drop entries.
                    final List<String> dataLocaDSNames = new ArrayList<String>(allDSNames.length);
                    for (int i = 0; i < allDSNames.length; i++) {
                        final String dsName = allDSNames[i];
                        // The repository data source is left out of the choices, whether it is
                        // listed under its full java:comp/env name or under any name ending in
                        // jdbc/DRARARA_REPOSITORY, so a data location cannot be pointed at it.
                        if (!"java:comp/env/jdbc/DRARARA_REPOSITORY".equals(dsName) //$NON-NLS-1$
                                && !dsName.endsWith("jdbc/DRARARA_REPOSITORY")) { //$NON-NLS-1$
                            dataLocaDSNames.add(dsName);
                        }
                    }
                    // The names are sorted in natural, case-sensitive String order. For example,
                    // [jdbc/B, jdbc/DRARARA_REPOSITORY, jdbc/A] ends up as [jdbc/A, jdbc/B].
                    Collections.sort(dataLocaDSNames);
                    return dataLocaDSNames.toArray(new String[dataLocaDSNames.size()]);
                } catch (final NamingException e1) {
                    // getAvailableValues declares no checked exception, so a JNDI lookup failure
                    // is rethrown unchecked with the NamingException as its cause.
                    throw new RuntimeException(e1);
                }
            }

            @Override
            public ILabelProvider getLabelProvider() {
                return mLabelProvider;
            }
        });
        reg.addPerComponentIDInput("VariableValueProvider.ProviderPluginID", //$NON-NLS-1$
                new ComboInput() {

                    // Combo values are plain provider IDs. The label looks each ID up in the
                    // registry and shows it as "name - id", so a definition named N with ID P is
                    // displayed as "N - P".
                    private ILabelProvider mLabelProvider = new LabelProvider() {
                        @Override
                        public String getText(final Object pElement) {
                            if (pElement instanceof String) {
                                final VariableProviderDef def = 
                                        VariableProviderRegistry.getVariableProviderDef((String) pElement);
                                return def.getName()+" - "+def.getID();
                            }
                            // Values that are not Strings fall back to JFace's default
                            // LabelProvider text.
                            return super.getText(pElement);
                        }
                    };
                    @Override
                    public String[] getAvailableValues(final IDomainSubject pModel) {
                        // IDs are returned in the order the registry lists its definitions. Unlike
                        // the data source names above, they are not sorted.
                        final List<VariableProviderDef> defs
                                = VariableProviderRegistry.getVariableProviderDefs();
                        final List<String> ids = new ArrayList<>(
                                defs.size());
                        for (final VariableProviderDef def:defs) {
                            ids.add(def.getID());
                        }
                        return ids.toArray(new String[0]);
                    }

                    @Override
                    public ILabelProvider getLabelProvider() {
                        return mLabelProvider;
                    }
                });
        reg.addPerComponentIDInput("PluginNotificationServer.ServerPluginID", //$NON-NLS-1$
                new ComboInput() {

                    // Works the same way as the variable provider combo, but reads the
                    // notification server registry: IDs are the values and "name - id" is the
                    // displayed text.
                    private ILabelProvider labelProvider = new LabelProvider() {
                        @Override
                        public String getText(final Object pElement) {
                            if (pElement instanceof String) {
                                final NotificationServerDef def  
                                    = NotificationServerRegistry.getNotificationServerDef((String)pElement);
                                return def.getName()+" - "+def.getID();
                            }
                            return super.getText(pElement);
                        }
                    };
                    @Override
                    public ILabelProvider getLabelProvider() {
                        return labelProvider;
                    }
                    
                    @Override
                    public Object[] getAvailableValues(final IDomainSubject pModel) {
                        final List<NotificationServerDef> defs
                            = NotificationServerRegistry.getNotificationServerDefs();
                        final List<String> ids = new ArrayList<>(
                                defs.size());
                        for (final NotificationServerDef def:defs) {
                            ids.add(def.getID());
                        }
                        return ids.toArray(new String[0]);
                    }
                });
        // Configuration of the value provider
        MDAUIContext
                .instance()
                .getEditExpressionHelperRegistry()
                .registerEditExpressionHelper(VARIABLE_VALUE_PROVIDER_CONFIGURATION, new VariableProviderViewerExpressionHelper());

        // Edits the schedule of a pulse configuration through a cron scheduler viewer embedded in
        // a tray dialog.
        MDAUIContext
                .instance()
                .getEditExpressionHelperRegistry()
                .registerEditExpressionHelper(PULSE_CRON_CONFIGURATION, new IEditExpressionHelper<PulseConfiguration>() {

                    @Override
                    public boolean openDialog(final Shell parentShell, final PulseConfiguration pItem, final boolean pEnabled) {
                        // Starts as CANCEL and is replaced by whatever dialog.open returns.
                        int res = Window.CANCEL;
                        final CronSchedulerWizardViewer viewer = new CronSchedulerWizardViewer();
                        final TrayDialog dialog = new TrayDialog(parentShell) {
                            protected Control createDialogArea(final Composite parent) {
                                final Composite composite = (Composite) super.createDialogArea(parent);

                                // The viewer is given the stored schedule type and cron
                                // expression. When StringUtils.hasText rejects the stored
                                // expression, the fixed default expression is passed instead, so
                                // the viewer always starts from some expression.
                                GridDataFactory.fillDefaults().applyTo(
                                        viewer.createContent(composite, "", pItem.getScheduleType(),
                                                StringUtils.hasText(pItem.getCronExpression()) ? pItem.getCronExpression()
                                                        : "0 0 0 L * ?")); //$NON-NLS-1$
                                return composite;
                            };

                            protected void okPressed() {
                                // The type and cron syntax are copied from the viewer before
                                // super.okPressed, because JFace's okPressed closes the dialog and
                                // disposes its widgets, after which the viewer's controls can no
                                // longer be read.
                                pItem.setScheduleType(viewer.getType());
                                pItem.setCronExpression(viewer.getCronSyntax());
                                super.okPressed();
                            }
                        };
                        // 1 : cancel
                        // 0 : ok
                        res = dialog.open();
                        // The viewer is disposed only after open returns, once okPressed has
                        // already had its chance to read the viewer. This runs on both OK and
                        // cancel.
                        viewer.dispose();
                        if (res == Window.OK) {
                            return true;
                        }

                        return false;
                    }
                });

        // Edits the criteria expression of a notification policy in a text dialog whose title
        // comes from the attribute's localized label.
        MDAUIContext
                .instance()
                .getEditExpressionHelperRegistry()
                .registerEditExpressionHelper(NOTIFICATION_POLICY_CONFIGURATION,
                        new IEditExpressionHelper<IntegrationJobNotificationPolicy>() {

                            @Override
                            public boolean openDialog(final Shell parentShell, final IntegrationJobNotificationPolicy pItem,
                                    final boolean pEnabled) {
                                // This dialog and the Body dialog below differ only in the
                                // property they read and write and in the boolean passed as the
                                // third constructor argument.
                                final Dialog dialog = new AbstractNotificationPropertiesDialog(parentShell, getAttributeLabel(
                                        IntegrationJobNotificationPolicy.class,
                                        "CriteriaExpression"), true) { //$NON-NLS-1$

                                    @Override
                                    protected void okPressed() {
                                        // The text is read from the dialog's inputText field
                                        // before super.okPressed closes the dialog. Cancelling
                                        // never reaches this method, so the policy is left
                                        // unchanged.
                                        pItem.setCriteriaExpression(this.inputText.getText());
                                        super.okPressed();
                                    }

                                    @Override
                                    protected String getInitialContent() {
                                        // Seeds the dialog's text with the expression currently
                                        // stored on the policy.
                                        return pItem.getCriteriaExpression();
                                    }

                                };
                                
                                // true tells the caller the policy was changed, and the only path
                                // that changes it is OK.
                                if (dialog.open() == Window.OK) {
                                    return true;
                                }

                                return false;
                            }
                        });
        // Edits the body of a notification policy. It follows the same flow as the criteria
        // expression helper, but reads and writes the Body attribute.
        MDAUIContext
                .instance()
                .getEditExpressionHelperRegistry()
                .registerEditExpressionHelper(NOTIFICATION_POLICY_PAYLOAD,
                        new IEditExpressionHelper<IntegrationJobNotificationPolicy>() {

                            @Override
                            public boolean openDialog(final Shell parentShell, final IntegrationJobNotificationPolicy pItem,
                                    final boolean pEnabled) {
                                final Dialog dialog = new AbstractNotificationPropertiesDialog(parentShell, getAttributeLabel(
                                        IntegrationJobNotificationPolicy.class,
                                        "Body"), false) { //$NON-NLS-1$

                                    @Override
                                    protected void okPressed() {
                                        // Copied before super.okPressed for the same reason as in
                                        // the criteria dialog: the input widget must still exist
                                        // when it is read.
                                        pItem.setBody(this.inputText.getText());
                                        super.okPressed();
                                    }

                                    @Override
                                    protected String getInitialContent() {
                                        return pItem.getBody();
                                    }

                                };
                                
                                if (dialog.open() == Window.OK) {
                                    return true;
                                }

                                return false;
                            }
                        });

    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public void stop(final BundleContext bundleContext) throws Exception {
        // The registrations made in start stay in place. Only the static context is cleared.
        Activator.context = null;

    }

    /**
     * Returns the label of an attribute in the locale RWT reports for the current UI session.
     */
    private String getAttributeLabel(final Class<?> objectClass, final String propertyName) {
        // The metadata is always fetched through IntegrationJobNotificationPolicy.class, whatever
        // objectClass is. objectClass is used only to pick the property definition, and both
        // callers pass that same class.
        final IMDADomainMetadata metadata = MDAContext.instance().getDomainManager()
                .getMetadata(IntegrationJobNotificationPolicy.class);
        return metadata.getMetaModel().getPropDef(objectClass, propertyName).getLabel(RWT.getLocale());
    }

}
