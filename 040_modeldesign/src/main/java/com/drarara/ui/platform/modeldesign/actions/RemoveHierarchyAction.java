/*
 * Removes a hierarchy from its model. It accepts only Hierarchy selections and delegates removal
 * to the owning Model.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Hierarchy;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Action pour supprimer une Hiérarchie.
 */
public class RemoveHierarchyAction
	extends
		AbstractPojoRemoveAction
{

	@Override
	public void removeDomainSubject(IDomainSubject pOwner,
			IDomainSubject pObjectToRemove)
	{
		// A null owner is silently skipped. Otherwise the casts require a Model owner and a
		// Hierarchy object.
		if (pOwner != null)
		{
			((Model) pOwner).removeHierarchy((Hierarchy) pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses()
	{
		return new Class[]{
			Hierarchy.class
		};
	}

}
