/*
 * Moves a step up among the child steps of its parent collection step. The base reordering action
 * reads and writes each step's position in its parent through the two position hooks. It takes the
 * siblings to reorder from getAllSubjects, which asks the step's parent collection step for its
 * child steps.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;
import java.util.Collections;

/**
 * Move Up action strategy for {@link AbstractStep} based objects.
 */
public class MoveUpAbstractStepAction extends AbstractReorderingAction<AbstractStep> {

	/**
	 * Default constructor.
	 */
	public MoveUpAbstractStepAction() {
		super(MoveType.UP);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		// The abstract step type and both concrete step kinds are listed, so selecting either kind
		// enables the move.
		return new Class[] { AbstractStep.class, CollectionStep.class, FormStep.class };
	}

	@Override
	protected int getSubjectPosition(AbstractStep subject) {
		return subject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(AbstractStep subject, int newPosition) {
		subject.setPosInParent(newPosition);
	}

	@Override
	protected Collection<? extends AbstractStep> getAllSubjects(AbstractStep subjectToMove) {
		final CollectionStep parentStep = subjectToMove.getParentCollectionStep();
		if (parentStep != null) {
			return parentStep.getChildSteps();
		}
		// A step with no parent collection step has no siblings, so an empty list is returned
		// instead of null.
		return Collections.emptyList();
	}

}
