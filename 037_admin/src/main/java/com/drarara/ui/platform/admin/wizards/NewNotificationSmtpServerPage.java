/*
 * Builds a wizard page whose fields are the SMTP host name and port definitions from the UI
 * metamodel, and hands the work unit given at construction to the base class.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;

import java.util.ArrayList;
import java.util.List;

public class NewNotificationSmtpServerPage extends AbstractNotificationPropsServerPage {

    private IWorkUnit mWorkUnit;
    /**
     * Set only inside getComponents, so getFocusedComponent returns null until getComponents has
     * run.
     */
    private UIComponentDef mNameComp;

    public NewNotificationSmtpServerPage(IWorkUnit pWorkUnit, AbstractNotificationServer pNotificationServer) {
        super(pNotificationServer);
        mWorkUnit = pWorkUnit;
    }

    @Override
    public List<UIComponentDef> getComponents() {
        final List<UIComponentDef> comps = new ArrayList<UIComponentDef>();
        // The host name definition is kept so the page can report it as the focused field.
        mNameComp = this.getUIMetaModel().getComponentDef(
                "SmtpNotificationServer.SmtpHostName");
        comps.add(mNameComp);
        // Each call looks up both definitions again and returns a new list.
        comps.add(this.getUIMetaModel().getComponentDef(
                "SmtpNotificationServer.SmtpPort"));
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

}
