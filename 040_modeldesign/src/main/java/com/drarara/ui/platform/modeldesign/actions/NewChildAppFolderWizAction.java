/*
 * Creates an AppFolder under an Application through the AppFolderWizard. No focus setting is made
 * here, so the inherited default applies.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.AppFolderWizard;

public class NewChildAppFolderWizAction extends AbstractWizCreateAction {
    
    protected  Class<? extends IDomainSubject> getOwnerClass(){
        return Application.class;
    }
    
    protected  Class<? extends IDomainSubject> getChildClass(){
        return AppFolder.class;
    } 
    
    public Class<? extends AbstractDomainWizard<?>> getWizardClass(){
        return AppFolderWizard.class;
    }
    
    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection){
        Object [] sel = pActionSelection.getElements();
        // Any single selected element enables the action, whatever its type; a selection of zero
        // elements or of two or more disables it.
        if (sel.length == 1){
           return true; 
        }
        return false;
    }
    
    @Override
    public Class<?>[] getAcceptedClasses(){
    	// The accepted classes come from getChildClass, so the array is AppFolder only.
    	return (new Class[]{getChildClass()});    	
    }
}
