/*
 * Fits the generic reordering action to stepper triggers. Order is kept in posInParent, and the
 * siblings are all triggers of the moved trigger's stepper. Subclasses pass in the move type.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractStepperTrigger;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public abstract class AbstractStepperTriggerReorderingAction extends
		AbstractReorderingAction<AbstractStepperTrigger> {

	public AbstractStepperTriggerReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		// StepperProcedureTrigger is listed with the abstract type so that selections of that
		// concrete kind are accepted.
		return new Class[] { AbstractStepperTrigger.class,StepperProcedureTrigger.class };
	}

	@Override
	protected int getSubjectPosition(AbstractStepperTrigger subject) {
		return subject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(AbstractStepperTrigger subject,
			int newPosition) {
		subject.setPosInParent(newPosition);

	}

	@Override
	protected Collection<? extends AbstractStepperTrigger> getAllSubjects(
			AbstractStepperTrigger pSubjectToMove) {
		return pSubjectToMove.getStepper().getTriggers();
	}

}
