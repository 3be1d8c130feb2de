/*
 * Configures the inherited wizard-driven create action to add parameters to an enricher cache. The
 * owner is EnricherCache, the child is EnricherCacheParam, and the wizard is
 * DefineEnricherCacheParamWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.EnricherCacheParam;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefineEnricherCacheParamWizard;

public class DefineEnricherCacheParamWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return EnricherCacheParam.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return EnricherCache.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefineEnricherCacheParamWizard.class;
	}
}
