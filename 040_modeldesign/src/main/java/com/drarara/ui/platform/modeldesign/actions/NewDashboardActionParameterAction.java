/*
 * Binds the inherited wizard-based create action to ActionDashboardParameter children of an
 * OpenDashboardAction, edited in NewActionDashboardParameterWizard. Only the three type hooks are
 * overridden, and all other behaviour is inherited.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewActionDashboardParameterWizard;

public class NewDashboardActionParameterAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return NewActionDashboardParameterWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ActionDashboardParameter.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return OpenDashboardAction.class;
	}
}
