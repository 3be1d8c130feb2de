/*
 * Detaches a BusinessEntityBuiltInFilter from its owning BOViewEntity through the owner's remove
 * method. The accepted-class list limits the action to that filter type.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessEntityBuiltInFilter;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveBusinessEntityBuiltInFilterAction extends AbstractPojoRemoveAction {
	/**
	 * Built once and returned as the same array instance on every getAcceptedClasses call.
	 */
	private static final Class<?>[] ACCEPTED = {BusinessEntityBuiltInFilter.class};

	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		// With a null owner nothing happens. Otherwise the owner must be a BOViewEntity and the
		// object a BusinessEntityBuiltInFilter, or the casts throw ClassCastException.
		if(pOwner != null) {
			BOViewEntity bovEntitiesSource = (BOViewEntity)pOwner;
			bovEntitiesSource.removeBusinessEntityBuiltInFilter((BusinessEntityBuiltInFilter)pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED;
	}

}
