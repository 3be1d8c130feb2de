package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.AppFolderWizard;

/**
 * Creates a top-level folder directly under an application through the folder wizard.
 */
public class NewRootAppFolderWizAction extends AbstractWizCreateAction{
    
    protected  Class<? extends IDomainSubject> getOwnerClass(){
        return Application.class;
    }
    
    protected  Class<? extends IDomainSubject> getChildClass(){
        return AppFolder.class;
    } 
    
    public Class<? extends AbstractDomainWizard<?>> getWizardClass(){
        return AppFolderWizard.class;
    }
}
