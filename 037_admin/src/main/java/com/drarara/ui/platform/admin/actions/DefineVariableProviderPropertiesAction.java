/*
 * Configures the inherited wizard-driven create action with three classes:
 * DefineVariableProviderPropertiesWizard as the wizard, VariableValueProviderProperty as the child
 * type, and VariableValueProvider as the owner type, all consumed by AbstractWizCreateAction.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.platform.repository.domain.repository.VariableValueProviderProperty;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.admin.wizards.DefineVariableProviderPropertiesWizard;

public class DefineVariableProviderPropertiesAction extends
		AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefineVariableProviderPropertiesWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return VariableValueProviderProperty.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return VariableValueProvider.class;
	}
}
