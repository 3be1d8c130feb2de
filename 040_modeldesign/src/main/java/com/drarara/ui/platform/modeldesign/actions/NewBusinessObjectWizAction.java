/*
 * Creates a BusinessObject under a Model through the BusinessObjectWizard. Focus moves to the new
 * object afterwards because the constructor sets setFocusOnCreatedObject to true.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.BusinessObjectWizard;

public class NewBusinessObjectWizAction extends AbstractWizCreateAction {
	public NewBusinessObjectWizAction(){
		super();
		setFocusOnCreatedObject(true);
	}
	
	protected  Class<? extends IDomainSubject> getOwnerClass(){
        return Model.class;
    }
    
    protected  Class<? extends IDomainSubject> getChildClass(){
        return BusinessObject.class;
    }
    
    public Class<? extends AbstractDomainWizard<?>> getWizardClass(){
        return BusinessObjectWizard.class;
    }
}
