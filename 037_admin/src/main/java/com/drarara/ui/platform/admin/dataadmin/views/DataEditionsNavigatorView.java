/*
 * Navigator view with two roots, data locations and models, plus a job execution node. The
 * constructor posts a runnable that resolves the current user's roles into platform
 * authorizations, the job execution components and an admin flag. isAuthorized, getInputs and
 * createPartControl all read those fields, so they depend on that runnable having run. For admins
 * with data locations still to upgrade, createPartControl puts a warning banner with an upgrade
 * link above the tree. refresh updates that banner or removes it. Opening and labelling send
 * editor inputs down their own path and leave other objects to the inherited handling.
 */
package com.drarara.ui.platform.admin.dataadmin.views;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.JoinConfig;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizations;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.mda.actions.GenericOpenAction;
import com.drarara.ui.commons.mda.editors.ListOfSubjectEditorInput;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRootTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.items.GenericTreeItem;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionUtils;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.actions.DataLocationUpgradeWizard;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.console.editors.ExecutionEditorInput;
import com.drarara.ui.platform.console.editors.ManagedComponentEditorInput;
import com.drarara.ui.platform.console.jfaceproviders.EditorInputLabelProvider;
import com.drarara.ui.platform.console.jfaceproviders.items.JobExecComponents;
import com.drarara.ui.platform.console.services.ManagedServices;
import com.drarara.ui.platform.product.views.RepositoryObjectsNavigatorView;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class DataEditionsNavigatorView extends RepositoryObjectsNavigatorView {

    public DataEditionsNavigatorView() {
        // The root kinds are passed as Class objects, which is why isAuthorized and
        // createRootTreeItem compare against DataLocation.class and RootModel.class.
        super(new Object[] {DataLocation.class, RootModel.class});
        // The runnable is run on the request thread, where the user's security context can be
        // read. It sets the fields that are declared below without initializers.
        RWT.requestThreadExec(() -> {
            UserAuth userAuth = SecurityContextHolder.getSecurityContext().getUserAuth();
            Set<String> roles = userAuth.roles();
            this.authorizations = CoreServicesLocator.instance().getPlatformAuthorizationsProvider().getPlatformAuthorizations(roles);
            this.jobExecComponents = new JobExecComponents(authorizations);
            // Admin status comes only from the literal role name, separately from the
            // privilege-based authorizations.
            this.isAdmin = roles.contains("drararaAdmin");
        });
    }

    private PlatformAuthorizations authorizations;
    private boolean isAdmin;
    private JobExecComponents jobExecComponents;
    /**
     * The banner composite is non-null only while the banner is shown. refresh uses that null test
     * to decide whether to update the banner or do nothing.
     */
    private Composite upgradeDlocComposite = null;
    /**
     * Created together with upgradeDlocComposite and cleared with it, so refreshDlocToUpgrade may
     * only run while the banner exists.
     */
    private Label incompatibleDataLocsMsg = null;

    @Override
    protected DomainRootTreeItem createRootTreeItem(Class<? extends IDomainSubject> clazz, Collection<? extends IDomainSubject> rootObjects, int position) {
        DomainRootTreeItem item = super.createRootTreeItem(clazz, rootObjects, position);
        // Any root other than DataLocation, which in practice means RootModel given the
        // constructor's kinds, gets the model admin icon and label.
        if (clazz.equals(DataLocation.class)) {
            item.image(CommonIcons.DATAADMIN.getImage()).label(Messages.getString("dataAdminPerspective_name", RWT.getLocale())); //$NON-NLS-1$
        } else {
            item.image(CommonIcons.MODELADMIN.getImage()).label(Messages.getString("modelAdminPerspective_name", RWT.getLocale())); //$NON-NLS-1$
        }
        return item;
    }

    public static final String ID = "com.drarara.ui.platform.dataadmin.dataEditionsNavigatorView";

    /**
     * Handles three editor input kinds; an object of any other type is ignored without feedback. A
     * managed component runs the cached action named by its action ID, with a selection holding
     * just that object. An execution input opens in the active page with its own editor ID and is
     * activated. A list-of-subjects input opens as a table in the repository realm.
     */
    public static void openEditor(Object pObject, IWorkbenchSite pSite) {
        final IActionCache actionCache = ManagedServices.instance().getActionCache();
        if (pObject instanceof ManagedComponentEditorInput) {
            ManagedComponentEditorInput manCompEditorInput = (ManagedComponentEditorInput) pObject;
            ActionUtils.executeAction(actionCache, manCompEditorInput.getActionID(), new ActionSelection(new Object[] {pObject}));
        } else if (pObject instanceof ExecutionEditorInput) {
            try {
                pSite.getWorkbenchWindow().getActivePage().openEditor((IEditorInput) pObject, ((ExecutionEditorInput) pObject).getEditorId(), true);
            } catch (PartInitException e) {
                // A PartInitException is not rethrown; it is shown to the user with a localized
                // "cannot open editor" message.
                EditorUtility.handleException(pSite.getShell(), Messages.getString("ComponentsView.CannotOpenEditor", RWT.getLocale()), e);
            }
        } else if (pObject instanceof ListOfSubjectEditorInput) {
            final ListOfSubjectEditorInput editorInput = (ListOfSubjectEditorInput) pObject;
            MDAEditorUtility.openEditorTable(editorInput, RepositoryRealm.REALM_ID, pSite);
        }
    }

    @Override
    protected void open(ActionSelection pSel) {
        // Each selected element is opened separately. An editor input of a kind openEditor does
        // not handle is skipped rather than passed on to GenericOpenAction.
        for (Object objet : pSel.getElements()) {
            if (objet instanceof IEditorInput) {
                openEditor(objet, this.getSite());
            } else {
                GenericOpenAction.openObject(objet, getSite());
            }
        }
    }

    /**
     * Builds the banner text: a localized header that includes the count, a newline, then one " -
     * name" line per location joined by newlines. For example, locations A and B give the header,
     * then " - A" and " - B".
     */
    private void refreshDlocToUpgrade(List<DataLocationName> dataLocationsToUpgrade) {
        StringBuilder msg = new StringBuilder();
        msg.append(Messages.getString("AdminOverviewElementFactory_DataLocationsToUpgrade", RWT.getLocale(), dataLocationsToUpgrade.size()));
        msg.append("\n");
        final String linePrefix = " - ";
        StringUtils.appendJoin(msg, dataLocationsToUpgrade.iterator(), "\n", new Appender<DataLocationName>() {

            @Override
            public void append(Appendable pAppendable, DataLocationName pElement)
                throws IOException {
                pAppendable.append(linePrefix).append(pElement.nameString());
            }
        }, new JoinConfig(3, "\n - ..."));
        incompatibleDataLocsMsg.setText(msg.toString());
    }

    /**
     * The banner is built before the inherited navigator controls, so it comes first among the
     * parent's children. For non-admins, or when nothing needs upgrading, only the inherited
     * controls are created.
     */
    @Override
    public void createPartControl(Composite parent) {
        if (isAdmin) {
            FormToolkit toolkit = new FormToolkit(DrararaFormColors.createFormColors(parent.getDisplay()));

            DataLocationAdminService dlocService = ApplicationContextImpl.instance().getDataLocationAdminService();

            List<DataLocationName> dataLocationsToUpgrade = dlocService.getDataLocationsToUpgrade();

            if (!dataLocationsToUpgrade.isEmpty()) {

                upgradeDlocComposite = new Composite(parent, SWT.NONE);
                // Two columns: the warning icon and bold title share the first row, and the
                // message and link below each span both columns.
                GridLayoutFactory.fillDefaults().numColumns(2).margins(15, 15).applyTo(upgradeDlocComposite);

                Label warningImage = toolkit.createLabel(upgradeDlocComposite, "");
                warningImage.setImage(CommonIcons.WARNING.getImage());

                Label upgrade = toolkit.createLabel(upgradeDlocComposite, Messages.getString("DataLocationUpgradeWizard_Title", RWT.getLocale()));
                FontUtil.makeBold(upgrade);
                GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(upgrade);

                this.incompatibleDataLocsMsg = toolkit.createLabel(upgradeDlocComposite, "");
                // The label must exist before this call, because refreshDlocToUpgrade writes
                // straight into it.
                refreshDlocToUpgrade(dataLocationsToUpgrade);
                GridDataFactory.fillDefaults().span(2, 1).indent(10, 0).applyTo(incompatibleDataLocsMsg);

                Hyperlink upgradeDataLocs = toolkit.createHyperlink(upgradeDlocComposite,
                    Messages.getString("AdminOverviewElementFactory_UpgradeDataLocations", RWT.getLocale()), 0);
                upgradeDataLocs.addHyperlinkListener(new HyperlinkAdapter() {

                    @Override
                    public void linkActivated(HyperlinkEvent pE) {
                        // The wizard receives the list that was fetched when the banner was built.
                        DataLocationUpgradeWizard wizard = new DataLocationUpgradeWizard(dlocService, dataLocationsToUpgrade);
                        Dialog dialog = new WizardDialog(parent.getShell(), wizard);
                        dialog.setBlockOnOpen(true);
                        // The dialog blocks, so the refresh runs only after the wizard closes with
                        // OK. It goes to the navigator view returned by AdminUIUtil, whose refresh
                        // re-checks the upgrade list.
                        if (dialog.open() == IDialogConstants.OK_ID) {
                            AdminUIUtil.getDataEditionsNavigatorView().refresh();
                        }
                    }

                });
                // The link stays visible but can only be clicked on the active instance, as
                // reported by ConfigurationHelper.
                upgradeDataLocs.setEnabled(ConfigurationHelper.instance().isActiveInstance());
                GridDataFactory.fillDefaults().span(2, 1).applyTo(upgradeDataLocs);
            }

        }
        super.createPartControl(parent);
    }

    @Override
    public void refresh() {
        super.refresh();
        // The upgrade list is queried again only while the banner exists. Once the banner is
        // removed it is never rebuilt here, only in createPartControl.
        if (upgradeDlocComposite != null) {
            DataLocationAdminService dlocService = ApplicationContextImpl.instance().getDataLocationAdminService();
            List<DataLocationName> dataLocationsToUpgrade = dlocService.getDataLocationsToUpgrade();
            if (dataLocationsToUpgrade.isEmpty()) {
                Composite parent = upgradeDlocComposite.getParent();
                // Both fields are cleared after disposal so later refreshes skip the banner. The
                // parent is laid out again with changed and all flags so the navigator takes over
                // the freed space.
                upgradeDlocComposite.dispose();
                upgradeDlocComposite = null;
                incompatibleDataLocsMsg = null;
                parent.layout(true, true);
            } else {
                refreshDlocToUpgrade(dataLocationsToUpgrade);
                // The message can gain or lose lines, so the banner's own layout is recomputed.
                upgradeDlocComposite.layout();
            }
        }
    }

    @Override
    protected boolean isAuthorized(Object rootObject) {
        // Data locations need an authorized access type for APP_MANAGEMENT, and models need one
        // for APP_DESIGN. Any other root uses the inherited rule.
        if (rootObject.equals(DataLocation.class)) {
            return authorizations.getAccessType(PlatformPriv.APP_MANAGEMENT).isAuthorizedAccessType();
        } else if (rootObject.equals(RootModel.class)) {
            return authorizations.getAccessType(PlatformPriv.APP_DESIGN).isAuthorizedAccessType();
        }
        return super.isAuthorized(rootObject);
    }

    @Override
    protected Set<Object> getInputs(IWorkUnit pWu) {
        // The inherited input set is extended in place. The job execution node gets a HashSet copy
        // of the components and position 3 among the roots.
        Set<Object> set = super.getInputs(pWu);
        set.add(new GenericTreeItem(new HashSet<>(jobExecComponents.getComponents()))
            .image(CommonIcons.ENGINE.getImage())
            .label(Messages.getString("jobExecView_Name", RWT.getLocale())) //$NON-NLS-1$
            .position(3));
        return set;
    }

    @Override
    protected ILabelProvider createLabelProvider(IWorkUnit pWorkUnit) {
        ILabelProvider lp = super.createLabelProvider(pWorkUnit);
        ILabelProvider ep = new EditorInputLabelProvider(false);
        // Composite provider: elements that are IEditorInput go to the editor input provider, and
        // all others go to the inherited one. Listener registration and dispose are forwarded to
        // both, so each stays in sync and both are released together.
        return new ILabelProvider() {

            @Override
            public void removeListener(ILabelProviderListener pListener) {
                lp.removeListener(pListener);
                ep.removeListener(pListener);
            }

            @Override
            public boolean isLabelProperty(Object pElement, String pProperty) {
                if (pElement instanceof IEditorInput) {
                    return ep.isLabelProperty(pElement, pProperty);
                }
                return lp.isLabelProperty(pElement, pProperty);
            }

            @Override
            public void dispose() {
                lp.dispose();
                ep.dispose();
            }

            @Override
            public void addListener(ILabelProviderListener pListener) {
                lp.addListener(pListener);
                ep.addListener(pListener);
            }

            @Override
            public Image getImage(Object pElement) {
                if (pElement instanceof IEditorInput) {
                    return ep.getImage(pElement);
                }
                return lp.getImage(pElement);
            }

            @Override
            public String getText(Object pElement) {
                if (pElement instanceof IEditorInput) {
                    return ep.getText(pElement);
                }
                return lp.getText(pElement);
            }

        };
    }

}
