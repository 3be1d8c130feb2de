/*
 * Moves a SemQL match rule down among the rules of its matcher. The constructor fixes DOWN and
 * only SemQLMatchRule is accepted. posInParent serves as the ordering key for both reads and
 * writes.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public class MoveDownMatchRuleAction extends AbstractReorderingAction<SemQLMatchRule> {

	public MoveDownMatchRuleAction() {
		super(MoveType.DOWN);
	}

	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { SemQLMatchRule.class };
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected int getSubjectPosition(final SemQLMatchRule pSubject) {
		// Reads posInParent, the value that setSubjectPosition writes back.
		return pSubject.getPosInParent();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#setSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject, int)
	 */
	@Override
	protected void setSubjectPosition(final SemQLMatchRule pSubject, final int pNewPosition) {
		pSubject.setPosInParent(pNewPosition);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getAllSubjects(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected Collection<? extends SemQLMatchRule> getAllSubjects(final SemQLMatchRule pSubjectToMove) {
		// The siblings are all match rules of the owning matcher. A rule whose getMatcher()
		// returns null makes this call throw a NullPointerException.
		return pSubjectToMove.getMatcher().getMatchRules();
	}

}
