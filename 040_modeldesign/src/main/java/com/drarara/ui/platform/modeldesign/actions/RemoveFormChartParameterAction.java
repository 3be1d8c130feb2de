/*
 * Removes a FormChartParameter from the FormChart that owns it by calling the owner's remove
 * method. The accepted-class list limits the action to FormChartParameter.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormChartParameter;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveFormChartParameterAction extends AbstractPojoRemoveAction {
	/**
	 * Built once, so every getAcceptedClasses call returns this same array instance.
	 */
	private static final Class<?>[] ACCEPTED = {FormChartParameter.class};


	@Override
	public void removeDomainSubject(IDomainSubject pOwner,
			IDomainSubject pObjectToRemove) {
		// With a null owner nothing happens. Otherwise the owner must be a FormChart and the
		// object a FormChartParameter, or a ClassCastException is thrown.
		if(pOwner != null){
			FormChart lFormChart = (FormChart)pOwner;
			lFormChart.removeFormChartParameter((FormChartParameter) pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED;
	}
}
