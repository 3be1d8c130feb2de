/*
 * Supplies the shared wizard-based create action with its three settings: it creates a
 * PluginValidatorInput, under a PluginValidator owner, through the
 * DefinePluginValidatorInputWizard. The inherited create logic reads these three hooks.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginValidatorInputWizard;

public class DefinePluginValidatorInputWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return PluginValidatorInput.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return PluginValidator.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefinePluginValidatorInputWizard.class;
	}

}
