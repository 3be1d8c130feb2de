/*
 * Removes an ActionDashboardParameter from the OpenDashboardAction that owns it by calling the
 * owner's remove method. Only ActionDashboardParameter objects are accepted.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveDashboardActionParameterAction  extends AbstractPojoRemoveAction {
	/**
	 * Created once, so getAcceptedClasses returns the same array instance each time.
	 */
	private static final Class<?>[] ACCEPTED = {ActionDashboardParameter.class};


	@Override
	public void removeDomainSubject(IDomainSubject pOwner,
			IDomainSubject pObjectToRemove) {
		// With no owner the call does nothing. The owner must be an OpenDashboardAction and the
		// object an ActionDashboardParameter, or a ClassCastException is thrown.
		if(pOwner != null){
			OpenDashboardAction lOpenDashboardAction = (OpenDashboardAction)pOwner;
			lOpenDashboardAction.removeActionDashboardParameter((ActionDashboardParameter) pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED;
	}
}
