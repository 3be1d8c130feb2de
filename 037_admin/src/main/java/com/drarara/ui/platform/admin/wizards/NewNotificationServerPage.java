/*
 * Shows the common settings of a notification server from metadata component definitions:
 * autoCalc, name, label, default flag and sender user, with the name focused. The page edits the
 * server instance passed to its constructor and reports the work unit it was given.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Wizard page to define configuration for an notification server.
 * 
 */
public class NewNotificationServerPage extends AbstractMDAWizardPage {
    private IWorkUnit mWorkUnit;
    private AbstractNotificationServer mNotificationServer;
    private UIComponentDef mNameComp;

    public NewNotificationServerPage(IWorkUnit pWorkUnit,
            AbstractNotificationServer pNotificationServer) {
        super("NotifcationServerPage", AbstractNotificationServer.class); //$NON-NLS-1$
        mWorkUnit = pWorkUnit;
        mNotificationServer = pNotificationServer;
        setValidateOnlyDisplayed(true);
    }

    @Override
    public List<UIComponentDef> getComponents() {
        final List<UIComponentDef> comps = new ArrayList<UIComponentDef>();
        // getComponents rebuilds the list on every call and reassigns mNameComp, which
        // getFocusedComponent returns; before the first call the focused component is null.
        comps.add(getUIMetaModel().getComponentDef("AbstractNotificationServer.autoCalc")); //$NON-NLS-1$
        mNameComp = getUIMetaModel().getComponentDef("AbstractNotificationServer.Name"); //$NON-NLS-1$
        comps.add(mNameComp);
        comps.add(getUIMetaModel().getComponentDef("AbstractNotificationServer.Label")); //$NON-NLS-1$
        comps.add(getUIMetaModel().getComponentDef("AbstractNotificationServer.Default")); //$NON-NLS-1$
        comps.add(getUIMetaModel().getComponentDef("AbstractNotificationServer.FromUser")); //$NON-NLS-1$
        return comps;
    }

    @Override
    public UIComponentDef getFocusedComponent() {
        return mNameComp;
    }

    @Override
    protected IWorkUnit getWorkUnit() {
        return mWorkUnit;
    }

    @Override
    protected IDomainSubject getDomainObjectForPage() {
        return mNotificationServer;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return null;
    }

}
