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
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.wizards.NewRootDataEditionWizard;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Action de création d'un Data Edition initial
 * <p>
 * Action de cr&eacute;ation d'un nouveau Data Edition associ&eacute; &agrave; une data location.
 */
public class NewRootDataEditionAction extends AbstractMDAAction {

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractMDAAction#internalIsActionEnabled(com.drarara.ui.commons.util.old.actions.ActionSelection)
	 */
	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		
		// A root edition can be created only on a location that has no data branch yet; once a
		// branch exists the action is disabled.
		// Enabled only for a DataLocation that can take a DataBranch and has no branches yet; the
		// root edition can be created just once.
		if(AbstractCreateAction.isCreateActionEnabled(pActionSelection, DataLocation.class,DataBranch.class)){
			
			DataLocation owner = (DataLocation) AbstractCreateAction.getSelectedOwner(pActionSelection);
			
			// A data location with one or more branches already has its root, so the action is
			// disabled.
			if(owner.getDataBranches().size() == 0){
				return true;
			}
			
			return false;
			
		} else {
			return false;
		}
		
		
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractMDAAction#getAcceptedClasses()
	 */
	@Override
	public Class<?>[] getAcceptedClasses() {
		return AbstractCreateAction.getCreateActionAccepetedClass(DataLocation.class);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractMDAAction#executeAction(com.drarara.ui.commons.util.old.actions.ActionSelection)
	 */
	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		
		// Refuses to run outside the active instance and creates nothing.
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
            ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
            return null;
        }

		// On r&eacute;cup&egrave;re la data location courante
		DataLocation owner = (DataLocation) AbstractCreateAction.getSelectedOwner(pActionSelection);
		
		// On cr&eacute;e le gestionnaire de Data Edition
		DataEditionManager dataEditionMgr = new DataEditionManager(
		        MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID),
	            SessionContext.instance().getCurrentUser());
		
		// The wizard edits objects in a temporary work unit that is never persisted. The creation
		// itself goes through the manager, and the finally block always closes the unit.
		// On ouvre un work unit temporaire pour cr&eacute;er l'objet Data Edition
		IWorkUnit temporaryWorkUnit = SessionContext.instance().createRepositoryWorkUnit(null);

        try {
        	
        	// The location is loaded again inside the temporary work unit so the wizard works with
        	// that unit's copy, not the selected object.
        	// On r&eacute;cup&egrave;re la data location dans le work unit temporaire
        	final DataLocation localDataLocation = temporaryWorkUnit.getObjectByID(DataLocation.class, owner.getIDValue());
            
        	// On cr&eacute;e le wizard
        	NewRootDataEditionWizard wizard = new NewRootDataEditionWizard(temporaryWorkUnit, localDataLocation);

        	// On initialise le Wizard Dialog
        	WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
        	
        	// On ouvre le Wizard Dialog
        	int res = dlg.open();
        	
        	// on teste le r&eacute;sultat
        	if( res == Dialog.OK)
        	{
        		// On r&eacute;cup&egrave;re la data branch
        		final DataBranch dataBr = wizard.getRootDataBranch();

        		// On r&eacute;cup&egrave;re le data edition
        		final DataEdition dataEd = wizard.getDataEdition(); 

        		// Only values read from the wizard's branch and edition are passed; the wizard's
        		// objects are discarded with the temporary unit.
        		// On cr&eacute;e la branche racine
        		dataEditionMgr.createRootDataEdition(
        				localDataLocation.getIDValue(),
        				dataBr.getName(),
        				dataBr.getLabel(),
        				dataBr.getDescription(),
        				dataEd.getDeployedModelEdition().getIDValue(),
        				dataEd.getDescription(),
        				ApplicationContext.instance().getRuntimeGenerationService(),
        				new LazySemProgressMonitor());
        		AdminUIUtil.getDataEditionsNavigatorView().refresh();

	
        	}

        } finally {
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
	    // On vérifie si le droit d'écriture est accordé sur la classe DataEdition
	    // Authorization checks read-write on DataEdition.
	    if(getAccessType(DataEdition.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE)
	    {
	        return true;
	    }
	    return false;
	}

	
}
