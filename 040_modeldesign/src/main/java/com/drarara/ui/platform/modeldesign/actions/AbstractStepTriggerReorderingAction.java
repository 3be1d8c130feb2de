/*
 * Fits the generic reordering action to step triggers. A trigger's order is read and written
 * through posInParent. The siblings being reordered are the trigger collection of the step that
 * owns the moved trigger. Subclasses supply the move type through the constructor.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractStepTrigger;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public abstract class AbstractStepTriggerReorderingAction extends
		AbstractReorderingAction<AbstractStepTrigger> {

	public AbstractStepTriggerReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		// Both concrete trigger kinds are listed with the abstract type so that a selection of
		// either kind is accepted.
		return new Class[] { AbstractStepTrigger.class,StepEnricherTrigger.class,StepProcedureTrigger.class };
	}

	@Override
	protected int getSubjectPosition(AbstractStepTrigger subject) {
		return subject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(AbstractStepTrigger subject,
			int newPosition) {
		subject.setPosInParent(newPosition);

	}

	@Override
	protected Collection<? extends AbstractStepTrigger> getAllSubjects(
			AbstractStepTrigger subjectToMove) {
		return subjectToMove.getAbstractStep().getAbstractStepTriggers();
	}

}
