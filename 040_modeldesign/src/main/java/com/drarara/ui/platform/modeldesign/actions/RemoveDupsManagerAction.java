/*
 * Removes a DupsManager from its owning Entity through Entity.removeDupsManager.
 * getAcceptedClasses confines the action to DupsManager objects.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveDupsManagerAction extends AbstractPojoRemoveAction {

	/**
	 * Shared array, returned as the same instance on every call.
	 */
	private static final Class<?>[] ACCEPTED = {DupsManager.class};

	@Override
	public void removeDomainSubject(IDomainSubject pOwner,
			IDomainSubject pObjectToRemove) {
		// A null owner ends the call with no change. Otherwise both casts must hold, or a
		// ClassCastException is thrown.
		if(pOwner != null){
			Entity lEntity = (Entity)pOwner;
			lEntity.removeDupsManager((DupsManager)pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED;
	}

}
