/*
 * Removes an attribute group from its entity. It accepts only AttributeGroup selections and
 * delegates removal to the owning Entity.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Action pour supprimer un groupe d'attributs.
 */
public class RemoveAttributeGroupAction
	extends
		AbstractPojoRemoveAction
{

	@Override
	public void removeDomainSubject(IDomainSubject pOwner,
			IDomainSubject pObjectToRemove)
	{
		// A null owner is silently skipped. Otherwise the casts require an Entity owner and an
		// AttributeGroup object.
		if (pOwner != null)
		{
			((Entity) pOwner).removeAttributeGroup((AttributeGroup) pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses()
	{
		return new Class[]{
			AttributeGroup.class
		};
	}

}
