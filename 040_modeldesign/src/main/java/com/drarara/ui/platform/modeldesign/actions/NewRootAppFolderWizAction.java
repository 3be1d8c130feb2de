package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.AppFolderWizard;

/**
 * Creates a top-level folder directly under an application through the folder wizard.
 * <p>
 * Wizard-driven creation of an AppFolder owned directly by an Application, which makes it a root
 * folder rather than a subfolder.
 */
public class NewRootAppFolderWizAction extends AbstractWizCreateAction{
    
    protected  Class<? extends IDomainSubject> getOwnerClass(){
        // The owner type the base action resolves from the selection; the new folder is attached
        // to this Application.
        return Application.class;
    }
    
    protected  Class<? extends IDomainSubject> getChildClass(){
        return AppFolder.class;
    } 
    
    public Class<? extends AbstractDomainWizard<?>> getWizardClass(){
        return AppFolderWizard.class;
    }
}
