package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.platform.md.core.dataedition.DataEditionManager;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.wizards.NewRootDataEditionWizard;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Action de cr&eacute;ation d'un nouveau Data Edition associ&eacute; &agrave; une data location.
 */
public class NewRootDataEditionAction extends AbstractMDAAction
{

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.ui.commons.mda.actions.AbstractMDAAction#internalIsActionEnabled(com.drarara.ui.commons.util.old.actions.ActionSelection)
     */
    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection)
    {
        // Enabled only for a DataLocation that can take a DataBranch and has no branches yet; the
        // root edition can be created just once.
        if (AbstractCreateAction.isCreateActionEnabled(pActionSelection, DataLocation.class, DataBranch.class))
        {
            final DataLocation owner = (DataLocation) AbstractCreateAction.getSelectedOwner(pActionSelection);
            // A data location with one or more branches already has its root, so the action is
            // disabled.
            if (owner.getDataBranches().size() == 0)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.ui.commons.mda.actions.AbstractMDAAction#getAcceptedClasses()
     */
    @Override
    public Class<?>[] getAcceptedClasses()
    {
        return AbstractCreateAction.getCreateActionAccepetedClass(DataLocation.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.ui.commons.mda.actions.AbstractMDAAction#executeAction(com.drarara.ui.commons.util.old.actions.ActionSelection)
     */
    @Override
    public Object executeAction(ActionSelection pActionSelection)
    {
        // Refuses to run outside the active instance and creates nothing.
        if (!ConsoleUIPlugin.instance().isActiveInstance()) {
            ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
            return null;
        }
        // On r&eacute;cup&egrave;re la data location courante
        final DataLocation owner = (DataLocation) AbstractCreateAction.getSelectedOwner(pActionSelection);
        // On cr&eacute;e le gestionnaire de Data Edition
        final DataEditionManager dataEditionMgr = new DataEditionManager(MDASessionContext.instance().getWorkUnitMgr(
                RepositoryRealm.REALM_ID), SessionContext.instance().getCurrentUser());
        // On ouvre un work unit temporaire pour cr&eacute;er l'objet Data Edition
        final IWorkUnit temporaryWorkUnit = SessionContext.instance().createRepositoryWorkUnit( null);
        try
        {
            // On r&eacute;cup&egrave;re la data location dans le work unit temporaire
            final DataLocation localDataLocation = (DataLocation) temporaryWorkUnit.getObjectByID(DataLocation.class, owner.getIDValue());
            // On cr&eacute;e le wizard
            final NewRootDataEditionWizard wizard = new NewRootDataEditionWizard(temporaryWorkUnit, localDataLocation);
            // On initialise le Wizard Dialog
            final WizardDialog dlg = new WizardDialog(this.getSite().getShell(), wizard);
            // On ouvre le Wizard Dialog
            final int res = dlg.open();
            // on teste le r&eacute;sultat
            if (res == WizardDialog.OK)
            {
                // On r&eacute;cup&egrave;re la data branch
                final DataBranch dataBr = wizard.getRootDataBranch();
                // On r&eacute;cup&egrave;re le data edition
                final DataEdition dataEd = wizard.getDataEdition();

                // On cr&eacute;e la branche racine
                dataEditionMgr.createRootDataEdition(localDataLocation.getIDValue(),
                        dataBr.getName(),
                        dataBr.getLabel(),
                        dataBr.getDescription(),
                        dataEd.getDeployedModelEdition().getIDValue(),
                        dataEd.getDescription(),
                        ApplicationContext.instance().getRuntimeGenerationService(),
                        new LazySemProgressMonitor());
            }
        }
        finally
        {
            // On ferme le work unit
            SessionContext.instance().closeWorkUnit(temporaryWorkUnit);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.ui.commons.mda.actions.AbstractMDAAction#isActionAuthorized(com.drarara.ui.commons.util.old.actions.ActionSelection)
     */
    @Override
    protected boolean isActionAuthorized(ActionSelection pActionSelection)
    {
        // Authorization checks read-write on DataEdition.
        if (getAccessType(DataEdition.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE)
        {
            return true;
        }

        return false;
    }
}
