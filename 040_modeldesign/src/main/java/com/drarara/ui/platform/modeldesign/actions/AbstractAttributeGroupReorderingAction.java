/*
 * Adapts the generic reordering action to attribute groups. A group's position is read from and
 * written to its posInOwner, and the siblings it moves among are all the attribute groups of its
 * entity. The move direction comes only from the constructor argument.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Action pour le reordonnancement des groupes d'attributs.
 */
public abstract class AbstractAttributeGroupReorderingAction
	extends
		AbstractReorderingAction<AttributeGroup>
{

	/**
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#AbstractReorderingAction(com.drarara.ui.commons.mda.actions.AbstractReorderingAction.MoveType)
	 * 
	 * @param pMoveType Type de déplacement.
	 */
	public AbstractAttributeGroupReorderingAction(MoveType pMoveType)
	{
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(AttributeGroup pSubject)
	{
		return pSubject.getPosInOwner();
	}

	@Override
	protected void setSubjectPosition(AttributeGroup pSubject, int pNewPosition)
	{
		pSubject.setPosInOwner(pNewPosition);
	}

	@Override
	protected Collection<AttributeGroup> getAllSubjects(
			AttributeGroup pSubjectToMove)
	{
		// The group must be attached to an entity; the siblings are taken from that entity's
		// attribute groups.
		return pSubjectToMove.getEntity()
			.getAttributeGroups();
	}

	public Class<?>[] getAcceptedClasses()
	{
		return new Class[]{
			AttributeGroup.class
		};
	}
}
