/*
 * Reorders the tasks of a model job by each task's position in the job. Every task of the moved
 * task's job is treated as one of its siblings.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Action used to reorder the selected {@link ModelJobTask}
 *
 */
public class AbstractModelJobTaskReorderingAction extends AbstractReorderingAction<ModelJobTask> {

	/**
	 * Creates a new action
	 *
	 * @param pMoveType
	 *            the move type
	 */
	public AbstractModelJobTaskReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(ModelJobTask pSubject) {
		return pSubject.getPosInJob();
	}

	@Override
	protected void setSubjectPosition(ModelJobTask pSubject, int pNewPosition) {
		pSubject.setPosInJob(pNewPosition);
	}

	@Override
	protected Collection<ModelJobTask> getAllSubjects(ModelJobTask pSubjectToMove) {
		// Siblings come from the owning model job, so a task has to be attached to a job before it
		// can be moved.
		return pSubjectToMove.getModelJob().getModelTasks();
	}

	@Override
	public Class<?>[] getAcceptedClasses(){
		return new Class[]{
				ModelJobTask.class
			};
	}

}
