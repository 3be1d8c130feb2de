/*
 * Creates a ModelEditionVariable owned by a Model, with ModelEditionVariableWizard collecting its
 * values. It overrides only the wizard, child and owner classes, leaving the focus setting,
 * accepted classes and enablement to AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ModelEditionVariableWizard;

/**
 * Create new modeleditionvariables
 */
public class NewModelEditionVariableWizAction extends AbstractWizCreateAction {
	

	/*
	 * (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.actions.AbstractWizCreateAction#getWizardClass()
	 */
	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return ModelEditionVariableWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ModelEditionVariable.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// No constructor is declared, so unlike NewEnricherCacheWizAction it does not set the
		// focus flag.
		return Model.class;
	}

	


	
	
	

}
