/*
 * Wizard create action for nesting a CollectionStep under another CollectionStep through
 * CollectionStepWizard. The owner and child types are the same class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.CollectionStepWizard;

public class AddCollectionStepWizAction extends AbstractWizCreateAction {


	public AddCollectionStepWizAction(){
		super();
		// Focus moves to the new collection step once it has been created.
		this.setFocusOnCreatedObject(true);
	}
	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return CollectionStepWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return CollectionStep.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return CollectionStep.class;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		// Selections typed as the abstract step or as a collection step are both accepted.
		return new Class[]{
			AbstractStep.class,
			CollectionStep.class
		};
	}
}
