/*
 * Wizard-driven create action that builds a business object view from a folder, with an
 * Application owner and an AppFolder child, and focuses on the created object.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.BusinessObjectViewFromFolderWizard;

public class NewBusinessObjectViewFromFolderWizAction extends AbstractWizCreateAction {
	public NewBusinessObjectViewFromFolderWizAction(){
		super();
		setFocusOnCreatedObject(true);
	}
	
	protected  Class<? extends IDomainSubject> getOwnerClass(){
        return Application.class;
    }
    
    protected  Class<? extends IDomainSubject> getChildClass(){
        return AppFolder.class;
    }
    
    public Class<? extends AbstractDomainWizard<?>> getWizardClass(){
        return BusinessObjectViewFromFolderWizard.class;
    }
    
    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection){
        Object [] sel = pActionSelection.getElements();
        // Only a selection of exactly one AppFolder enables the action: one folder gives true,
        // while two folders, a single Application or an empty selection give false.
        if (sel.length == 1 && sel[0] instanceof AppFolder){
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
