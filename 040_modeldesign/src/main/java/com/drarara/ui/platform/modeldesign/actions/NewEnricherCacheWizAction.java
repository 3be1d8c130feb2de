/*
 * Lets the user create an EnricherCache under a Model through EnricherCacheWizard. The three
 * overrides only name the owner, child and wizard classes for the inherited
 * AbstractWizCreateAction logic, and the constructor sets the focus-on-created-object flag.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.EnricherCacheWizard;

/**
 * Wizard to create new enrichercache
 */
public class NewEnricherCacheWizAction extends AbstractWizCreateAction{
	
	public NewEnricherCacheWizAction() {
		super();
		// Set in the constructor, after the base constructor has run, so the flag is already on
		// before any execution of this instance.
		setFocusOnCreatedObject(true);
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return EnricherCacheWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return EnricherCache.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Model.class;
	}

}
