package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Moves a transition among the transitions of its parent BO entity, using posInParent as the order
 * key.
 * <p>
 * Reorders a transition among the transitions of its parent BO entity, using its position in the
 * parent as the order key.
 */
public abstract class AbstractBOTransitionReorderingAction extends AbstractReorderingAction<BOTransition>
{

	public AbstractBOTransitionReorderingAction(final MoveType pMoveType)
	{
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(final BOTransition pSubject)
	{
		return pSubject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(final BOTransition pSubject, final int pNewPosition)
	{
		pSubject.setPosInParent(pNewPosition);
	}

	@Override
	protected Collection<? extends BOTransition> getAllSubjects(final BOTransition pSubjectToMove)
	{
		// The siblings are every transition of the same parent entity.
		// The sibling set is the parent entity's transitions, so a transition without a parent
		// entity cannot be moved.
		return pSubjectToMove.getParentBOEntity().getTransitions();
	}

	@Override
	public Class<?>[] getAcceptedClasses()
	{
		return new Class[] { BOTransition.class };
	}


}
