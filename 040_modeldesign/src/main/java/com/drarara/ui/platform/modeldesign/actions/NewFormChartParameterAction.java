/*
 * Creates a FormChartParameter owned by a FormChart, with NewFormChartParameterWizard gathering
 * its values. The three overrides only name classes for AbstractWizCreateAction and add no
 * behavior of their own.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormChartParameter;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewFormChartParameterWizard;

public class NewFormChartParameterAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return NewFormChartParameterWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return FormChartParameter.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// Parameters hang off the chart itself, just as the dashboard variant uses FormDashboard
		// as its owner.
		return FormChart.class;
	}

}
