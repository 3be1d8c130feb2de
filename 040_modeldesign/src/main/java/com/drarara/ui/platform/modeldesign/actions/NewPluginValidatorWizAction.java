/*
 * Configures a create action with owner Entity, child PluginValidator and wizard
 * NewPluginValidatorWizard, returning fixed Class objects from the AbstractWizCreateAction hooks.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewPluginValidatorWizard;

public class NewPluginValidatorWizAction extends AbstractWizCreateAction {


	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return NewPluginValidatorWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return PluginValidator.class;
	}

	/**
	 * Uses the same owner type as the enricher action, unlike the publisher and reference actions,
	 * which use Model.
	 */
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}
	
}
