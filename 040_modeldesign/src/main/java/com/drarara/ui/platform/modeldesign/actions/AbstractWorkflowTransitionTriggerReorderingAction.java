/*
 * Reordering action for workflow transition triggers that can be built directly with a move type.
 * Order is kept in posInParent, and the siblings are all triggers of the transition that owns the
 * moved trigger.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractWorkflowTransitionTrigger;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public class AbstractWorkflowTransitionTriggerReorderingAction extends
		AbstractReorderingAction<AbstractWorkflowTransitionTrigger> {

	public AbstractWorkflowTransitionTriggerReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		// WorkflowTransitionProcedure is listed with the abstract trigger type so that selections
		// of that concrete kind are accepted.
		return new Class[] { AbstractWorkflowTransitionTrigger.class,WorkflowTransitionProcedure.class };
	}

	@Override
	protected int getSubjectPosition(AbstractWorkflowTransitionTrigger subject) {
		return subject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(AbstractWorkflowTransitionTrigger subject,
			int newPosition) {
		subject.setPosInParent(newPosition);

	}

	@Override
	protected Collection<? extends AbstractWorkflowTransitionTrigger> getAllSubjects(
			AbstractWorkflowTransitionTrigger subjectToMove) {
		return subjectToMove.getTransition().getTriggers();
	}

}
