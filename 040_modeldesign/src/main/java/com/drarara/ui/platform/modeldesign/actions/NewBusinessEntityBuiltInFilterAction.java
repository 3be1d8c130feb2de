/*
 * Sets up the inherited wizard-based create action to add a BusinessEntityBuiltInFilter under a
 * BOViewEntity, edited in NewBusinessEntityBuiltInFilterWizard. Only the three type hooks are
 * overridden, so everything else comes unchanged from AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessEntityBuiltInFilter;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewBusinessEntityBuiltInFilterWizard;

public class NewBusinessEntityBuiltInFilterAction extends
		AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return NewBusinessEntityBuiltInFilterWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return BusinessEntityBuiltInFilter.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// This is the same owner type that NewBOViewTransitionWizAction uses.
		return BOViewEntity.class;
	}
}
