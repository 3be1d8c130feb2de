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

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Action de création d'un Data Edition initial
 *
 */
public class NewRootDataEditionAction extends AbstractMDAAction {

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		
		// A root edition can be created only on a location that has no data branch yet; once a
		// branch exists the action is disabled.
		if(AbstractCreateAction.isCreateActionEnabled(pActionSelection, DataLocation.class,DataBranch.class)){
			
			DataLocation owner = (DataLocation) AbstractCreateAction.getSelectedOwner(pActionSelection);
			
			if(owner.getDataBranches().size() == 0){
				return true;
			}
			
			return false;
			
		} else {
			return false;
		}
		
		
	}
	
	@Override
	public Class<?>[] getAcceptedClasses() {
		return AbstractCreateAction.getCreateActionAccepetedClass(DataLocation.class);
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		
		if (!ConsoleUIPlugin.instance().isActiveInstance()) {
            ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
            return null;
        }

		DataLocation owner = (DataLocation) AbstractCreateAction.getSelectedOwner(pActionSelection);
		
		DataEditionManager dataEditionMgr = new DataEditionManager(
		        MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID),
	            SessionContext.instance().getCurrentUser());
		
		// The wizard edits objects in a temporary work unit that is never persisted. The creation
		// itself goes through the manager, and the finally block always closes the unit.
		IWorkUnit temporaryWorkUnit = SessionContext.instance().createRepositoryWorkUnit(null);

        try {
        	
        	// The location is loaded again inside the temporary work unit so the wizard works with
        	// that unit's copy, not the selected object.
        	final DataLocation localDataLocation = (DataLocation) temporaryWorkUnit.getObjectByID(DataLocation.class, owner.getIDValue());
            
        	NewRootDataEditionWizard wizard = new NewRootDataEditionWizard(temporaryWorkUnit, localDataLocation);

        	WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
        	
        	int res = dlg.open();
        	
        	if( res == Dialog.OK)
        	{
        		final DataBranch dataBr = wizard.getRootDataBranch();

        		final DataEdition dataEd = wizard.getDataEdition(); 

        		// Only values read from the wizard's branch and edition are passed; the wizard's
        		// objects are discarded with the temporary unit.
        		dataEditionMgr.createRootDataEdition(
        				localDataLocation.getIDValue(),
        				dataBr.getName(),
        				dataBr.getLabel(),
        				dataBr.getDescription(),
        				dataEd.getDeployedModelEdition().getIDValue(),
        				dataEd.getDescription(),
        				ApplicationContext.instance().getRuntimeGenerationService(),
        				new LazySemProgressMonitor());

	
        	}

        } finally {
            SessionContext.instance().closeWorkUnit(temporaryWorkUnit);
        }
        
		return null;
	
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection)
	{
	    // On vérifie si le droit d'écriture est accordé sur la classe DataEdition
	    if(getAccessType(DataEdition.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE)
	    {
	        return true;
	    }
	    return false;
	}

	
}
