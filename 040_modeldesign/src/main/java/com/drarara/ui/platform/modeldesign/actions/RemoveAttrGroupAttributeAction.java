/*
 * Removes an attribute from its attribute group. It accepts only AttrGroupAttribute selections and
 * delegates removal to the owning group.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AttrGroupAttribute;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Action pour supprimer un attribut de groupe d'attributs.
 */
public class RemoveAttrGroupAttributeAction
	extends
		AbstractPojoRemoveAction
{

	@Override
	public void removeDomainSubject(IDomainSubject pOwner,
			IDomainSubject pObjectToRemove)
	{
		// With no owner nothing is removed. Otherwise the owner must be an AttributeGroup and the
		// object an AttrGroupAttribute, or the casts throw ClassCastException.
		if (pOwner != null)
		{
			((AttributeGroup) pOwner).removeAttrGroupAttribute((AttrGroupAttribute) pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses()
	{
		return new Class[]{
			AttrGroupAttribute.class
		};
	}

}
