/*
 * Reorders an application's human workflows by their position in the parent. DataEntryWorkflow and
 * DupsWorkflow instances are reordered together, because every workflow's siblings are all human
 * workflows of its application.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public  abstract class AbstractHumanWorkflowReorderingAction extends AbstractReorderingAction<AbstractHumanWorkflow> {

	/**
	 * Lists the abstract workflow type and both concrete subtypes, kept in one static array that
	 * is returned on each call.
	 */
	private static final Class<?>[] sAcceptedClass = {
			AbstractHumanWorkflow.class,
			DataEntryWorkflow.class,
			DupsWorkflow.class
	};


	/**
	 * Creates a new action
	 *
	 * @param pMoveType
	 *            the move type
	 */
	public AbstractHumanWorkflowReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(AbstractHumanWorkflow pSubject) {
		return pSubject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(AbstractHumanWorkflow pSubject, int pNewPosition) {
		pSubject.setPosInParent(pNewPosition);
	}

	@Override
	protected Collection<AbstractHumanWorkflow> getAllSubjects(AbstractHumanWorkflow pSubjectToMove) {

		// Uses the owning application's full workflow list, whatever the concrete kind of each
		// workflow.
		return pSubjectToMove.getApplication().getHumanWorkflows();
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return sAcceptedClass;
	}
}
