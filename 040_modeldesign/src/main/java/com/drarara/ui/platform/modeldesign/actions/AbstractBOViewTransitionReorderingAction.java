/*
 * Reorders BOView transitions by their position in the parent. Every transition of the moved
 * transition's parent BOView entity counts as one of its siblings.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Action used to reorder the selected {@link BOViewTransition}
 *
 */
public  abstract class AbstractBOViewTransitionReorderingAction extends AbstractReorderingAction<BOViewTransition> {

	/**
	 * Creates a new action
	 *
	 * @param pMoveType
	 *            the move type
	 */
	public AbstractBOViewTransitionReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(BOViewTransition pSubject) {
		return pSubject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(BOViewTransition pSubject, int pNewPosition) {
		pSubject.setPosInParent(pNewPosition);
	}

	@Override
	protected Collection<? extends BOViewTransition> getAllSubjects(BOViewTransition pSubjectToMove) {

		// Siblings are read from the parent BOView entity, so the transition needs a parent here;
		// a null parent would end in a NullPointerException at this call.
		return pSubjectToMove.getParentBOViewEntity().getTransitions();
	}

	@Override
	public Class<?>[] getAcceptedClasses(){
		return new Class[]{
				BOViewTransition.class
			};
	}

}
