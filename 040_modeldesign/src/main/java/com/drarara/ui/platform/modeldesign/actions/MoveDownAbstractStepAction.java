/*
 * Moves a step down among the child steps of its parent collection step. The constructor fixes
 * DOWN, and getAcceptedClasses names the step types handled. The overrides use posInParent as the
 * ordering key for both reads and writes, and the parent's child steps as the siblings.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;
import java.util.Collections;

/**
 * Reordering action for {@link AbstractStep}.
 */
public class MoveDownAbstractStepAction extends AbstractReorderingAction<AbstractStep> {

	public MoveDownAbstractStepAction() {
		super(MoveType.DOWN);
	}

	public Class<?>[] getAcceptedClasses() {
		// Accepts AbstractStep together with its CollectionStep and FormStep kinds.
		return new Class<?>[] { AbstractStep.class, CollectionStep.class, FormStep.class };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getSubjectPosition(com.drarara.commons.mda.domainsubject.IDomainSubject)
	 */
	@Override
	protected int getSubjectPosition(final AbstractStep pSubject) {
		// Reads posInParent, the same value that setSubjectPosition writes.
		return pSubject.getPosInParent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#setSubjectPosition(com.drarara.commons.mda.domainsubject.IDomainSubject, int)
	 */
	@Override
	protected void setSubjectPosition(final AbstractStep pSubject, final int pNewPosition) {
		pSubject.setPosInParent(pNewPosition);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getAllSubjects(com.drarara.commons.mda.domainsubject.IDomainSubject)
	 */
	@Override
	protected Collection<? extends AbstractStep> getAllSubjects(final AbstractStep pSubjectToMove) {
		// Only a step nested inside a CollectionStep has siblings to move among.
		final CollectionStep parentStep = pSubjectToMove.getParentCollectionStep();
		if (parentStep != null) {
			return parentStep.getChildSteps();
		}
		// A step with no parent collection step gets an empty list instead of null.
		return Collections.emptyList();
	}

}
