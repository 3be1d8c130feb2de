/*
 * Removes a FormCollectionBuiltInFilter from its owning FormCollection through
 * FormCollection.removeFormCollectionBuiltInFilter. Only that filter type is accepted.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormCollectionBuiltInFilter;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveFormCollectionBuiltInFilterAction extends AbstractPojoRemoveAction {

	/**
	 * Shared array, returned as the same instance by each getAcceptedClasses call.
	 */
	private static final Class<?>[] ACCEPTED = {FormCollectionBuiltInFilter.class};


	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		// A null owner is ignored. A non-FormCollection owner fails at the cast with
		// ClassCastException, and a null filter reaches the owner as null.
		if(pOwner != null){
			FormCollection lFormCollection = (FormCollection)pOwner;
			lFormCollection.removeFormCollectionBuiltInFilter((FormCollectionBuiltInFilter)pObjectToRemove);
		}

	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED;
	}
}
