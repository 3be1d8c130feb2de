/*
 * Configures the inherited wizard-driven create action to add inputs to a plugin enricher. The
 * owner is PluginEnricher, the child is PluginEnricherInput, and the wizard is
 * DefinePluginEnricherInputWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginEnricherInputWizard;

public class DefinePluginEnricherInputWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return PluginEnricherInput.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return PluginEnricher.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefinePluginEnricherInputWizard.class;
	}

}
