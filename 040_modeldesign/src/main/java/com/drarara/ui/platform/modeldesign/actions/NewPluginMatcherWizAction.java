/*
 * Reuses AbstractNewMatcherWizAction for the owner side and overrides only the wizard and the
 * child type, pairing DefinePluginMatcherWizard with PluginMatcher.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginMatcherWizard;

public class NewPluginMatcherWizAction extends AbstractNewMatcherWizAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefinePluginMatcherWizard.class;
	}

	/**
	 * The owner type is inherited from AbstractNewMatcherWizAction and is not declared here.
	 */
	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return PluginMatcher.class;
	}

	
}
