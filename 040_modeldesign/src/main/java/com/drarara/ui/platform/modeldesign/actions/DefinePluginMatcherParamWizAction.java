/*
 * Supplies the shared wizard-based create action with its three settings: it creates a
 * PluginMatcherParam, under a PluginMatcher owner, through the DefinePluginMatcherParamWizard. The
 * inherited create logic reads these three hooks.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.platform.md.domain.model.PluginMatcherParam;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginMatcherParamWizard;

public class DefinePluginMatcherParamWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return PluginMatcherParam.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return PluginMatcher.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefinePluginMatcherParamWizard.class;
	}

}
