/*
 * Removes a DETaskBOView from its owning DETask through DETask.removeDETaskBOView.
 * getAcceptedClasses limits the action to DETaskBOView.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskBOView;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveDETaskBOView extends AbstractPojoRemoveAction {

	/**
	 * Shared array, created once and returned as the same instance by every getAcceptedClasses
	 * call.
	 */
	private static final Class<?>[] sAcceptedClasses = {DETaskBOView.class};

	@Override
	public void removeDomainSubject(IDomainSubject pOwner,IDomainSubject pObjectToRemove) {
		// A null owner makes this a no-op. A non-DETask owner fails at the cast.
		if(pOwner != null) {
			DETask deTask = (DETask) pOwner;
			deTask.removeDETaskBOView((DETaskBOView)pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return sAcceptedClasses;
	}
}
