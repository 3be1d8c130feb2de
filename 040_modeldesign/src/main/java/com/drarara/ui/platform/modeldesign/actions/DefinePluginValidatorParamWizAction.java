/*
 * Supplies the shared wizard-based create action with its three settings: it creates a
 * PluginValidatorParam, under a PluginValidator owner, through the
 * DefinePluginValidatorParamWizard. It shares its owner type with the validator-input action.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorParam;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginValidatorParamWizard;

public class DefinePluginValidatorParamWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return PluginValidatorParam.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return PluginValidator.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefinePluginValidatorParamWizard.class;
	}

}
