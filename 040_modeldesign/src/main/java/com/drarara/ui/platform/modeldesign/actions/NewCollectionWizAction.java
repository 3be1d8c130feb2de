/*
 * Sets up the inherited wizard-based create action to add a CollectionView under an Entity, using
 * CollectionWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.CollectionWizard;

public class NewCollectionWizAction extends AbstractWizCreateAction {

	/**
	 * Turns on the inherited focus-on-created-object flag, as the business object view and display
	 * card actions also do.
	 */
	public NewCollectionWizAction(){
		setFocusOnCreatedObject(true);
	}
	
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return CollectionView.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return CollectionWizard.class;
	}
}
