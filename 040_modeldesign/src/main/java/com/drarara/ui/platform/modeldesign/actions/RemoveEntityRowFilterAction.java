/*
 * Removes a row filter from its entity. It accepts only EntityRowFilter selections and delegates
 * removal to the owning Entity.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityRowFilter;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Action pour supprimer un filtre de lignes d'une entité.
 */
public class RemoveEntityRowFilterAction
	extends
		AbstractPojoRemoveAction
{

	@Override
	public void removeDomainSubject(IDomainSubject pOwner,
			IDomainSubject pObjectToRemove)
	{
		// A null owner is silently skipped. Otherwise the casts require an Entity owner and an
		// EntityRowFilter object.
		if (pOwner != null)
		{
			((Entity) pOwner).removeEntityRowFilter((EntityRowFilter) pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses()
	{
		return new Class[]{
			EntityRowFilter.class
		};
	}

}
