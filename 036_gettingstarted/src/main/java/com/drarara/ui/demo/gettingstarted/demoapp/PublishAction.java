/*
 * Opens the publish-data wizard within its own work unit. run creates a work unit in the
 * repository realm for the logged-in platform user and passes it to the wizard. It then opens the
 * dialog and closes the work unit in a finally block once open returns or throws.
 */
package com.drarara.ui.demo.gettingstarted.demoapp;

import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.demo.gettingstarted.i18n.Messages;
import com.drarara.platform.product.ApplicationContext;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the {@link PublishDataWizard}.
 */
public class PublishAction extends Action {

    /**
     * Constructs an action to open the integration wizard
     */
    public PublishAction() {
        setText(Messages.getString("PublishAction_Label", RWT.getLocale())); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {

        WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID);
        // The wizard and its page load data editions and labels through this work unit, so it must
        // exist before the dialog is built.
        WorkUnit wu = wuMgr.createWorkUnit(ApplicationContext.instance().getPlatformUser().getUsername(), null);

        try {
            WizardDialog dlg = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    new PublishDataWizard(wu));
            dlg.open();
        } finally {
            // Closing in finally releases the work unit whether the dialog finishes, is cancelled
            // or throws.
            wuMgr.closeWorkUnit(wu);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageDescriptor getImageDescriptor() {
        return super.getImageDescriptor();
    }

}
