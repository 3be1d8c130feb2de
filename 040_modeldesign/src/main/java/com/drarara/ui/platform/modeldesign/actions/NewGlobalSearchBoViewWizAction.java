/*
 * Adds a GlobalSearchBoView to a GlobalSearchConfig through GlobalSearchBoViewWizard and sets the
 * focus-on-created-object flag when constructed. The class only supplies these classes and that
 * flag to AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.domain.model.GlobalSearchConfig;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.GlobalSearchBoViewWizard;

/**
 * Action to create new GlobalSearchBoViews (create wizard)
 */
public class NewGlobalSearchBoViewWizAction extends AbstractWizCreateAction {
	
	public NewGlobalSearchBoViewWizAction() {
		super();
		setFocusOnCreatedObject(true);
	}


	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return GlobalSearchBoViewWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return GlobalSearchBoView.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// The owner is the search configuration, so the new view belongs to it rather than
		// directly to a Model or an Entity.
		return GlobalSearchConfig.class;
	}

}
