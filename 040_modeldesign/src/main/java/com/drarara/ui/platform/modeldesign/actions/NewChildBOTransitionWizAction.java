/*
 * Creates a BOTransition under a BOEntity through the BOTransition wizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.BOTransitionWizard;

public class NewChildBOTransitionWizAction extends AbstractWizCreateAction {
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return BOEntity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return BOTransition.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
	    return BOTransitionWizard.class;
    }

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		Object[] sel = pActionSelection.getElements();
		// The action is enabled only when exactly one element is selected and that element is a
		// BOEntity; a single BusinessObject, for example, leaves it disabled.
		if (sel.length == 1 && sel[0] instanceof BOEntity) {
			return true;
		}
		return false;
	}
    
    @Override
    public Class<?>[] getAcceptedClasses(){
    	// The accepted classes come from getChildClass, so the array is BOTransition only.
    	return (new Class[]{getChildClass()});    	
    }
}
