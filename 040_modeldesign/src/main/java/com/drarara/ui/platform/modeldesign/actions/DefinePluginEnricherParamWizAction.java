/*
 * Configures the inherited wizard-driven create action to add parameters to a plugin enricher,
 * with PluginEnricher as owner and PluginEnricherParam as child. It also narrows when the action
 * is enabled: the inherited check must pass and the enricher must have no cache.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginEnricherParamWizard;

public class DefinePluginEnricherParamWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return PluginEnricherParam.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return PluginEnricher.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefinePluginEnricherParamWizard.class;
	}

	/**
	 * The inherited check runs first, so the owner is only looked up and cast to PluginEnricher
	 * once the base conditions hold. Any defined cache disables the action.
	 */
	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// Cannot create parameter if the caching is activated
		if (super.internalIsActionEnabled(pActionSelection)) {
			final PluginEnricher lEnricher = (PluginEnricher) getSelectedOwner(pActionSelection);
			if (lEnricher.getEnricherCache() == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
