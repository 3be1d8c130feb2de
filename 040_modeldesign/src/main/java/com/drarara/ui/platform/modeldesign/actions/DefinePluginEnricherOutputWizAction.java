/*
 * Configures the inherited wizard-driven create action to add outputs to a plugin enricher. The
 * owner is PluginEnricher, the child is PluginEnricherOutput, and the wizard is
 * DefinePluginEnricherOutputWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginEnricherOutputWizard;

public class DefinePluginEnricherOutputWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return PluginEnricherOutput.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return PluginEnricher.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefinePluginEnricherOutputWizard.class;
	}

}
