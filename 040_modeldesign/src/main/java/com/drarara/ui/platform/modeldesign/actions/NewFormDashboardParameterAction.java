/*
 * Creates a FormDashboardParameter under a FormDashboard through NewFormDashboardParameterWizard.
 * It mirrors NewFormChartParameterAction with the dashboard types swapped in and relies fully on
 * AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewFormDashboardParameterWizard;

public class NewFormDashboardParameterAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return NewFormDashboardParameterWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return FormDashboardParameter.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// No constructor is declared, so the focus flag that some sibling actions set stays at its
		// inherited default.
		return FormDashboard.class;
	}

}
