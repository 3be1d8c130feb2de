/*
 * Configures a wizard-driven create action whose owner type is Entity, child type PluginEnricher
 * and wizard PluginEnricherWizard, each returned as a fixed Class from the AbstractWizCreateAction
 * hooks.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.PluginEnricherWizard;

public class NewPluginEnricherWizAction extends AbstractWizCreateAction {
	
	public NewPluginEnricherWizAction(){
		// This is the only action in this group that turns on the focus-on-created-object setting,
		// and it is set once at construction.
		setFocusOnCreatedObject(true);
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return PluginEnricher.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return PluginEnricherWizard.class;
	}
	
	
}
