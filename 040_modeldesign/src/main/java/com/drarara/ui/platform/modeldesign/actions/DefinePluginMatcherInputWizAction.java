/*
 * Configures the inherited wizard-driven create action to add inputs to a plugin matcher. The
 * owner is PluginMatcher, the child is PluginMatcherInput, and the wizard is
 * DefinePluginMatcherInputWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.platform.md.domain.model.PluginMatcherInput;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginMatcherInputWizard;

public class DefinePluginMatcherInputWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return PluginMatcherInput.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return PluginMatcher.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefinePluginMatcherInputWizard.class;
	}

}
