/*
 * Moves a match rule up among the rules of its matcher. The base reordering action reads and
 * writes the rule's position in its parent through the two hooks. It takes the sibling rules from
 * the owning matcher.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Move Up action strategy for {@link SemQLMatchRule} based objects.
 */
public class MoveUpMatchRuleAction extends AbstractReorderingAction<SemQLMatchRule> {

	/**
	 * Default constructor.
	 */
	public MoveUpMatchRuleAction() {
		super(MoveType.UP);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { SemQLMatchRule.class };
	}

	@Override
	protected int getSubjectPosition(SemQLMatchRule pSubject) {
		return pSubject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(SemQLMatchRule pSubject, int pNewPosition) {
		pSubject.setPosInParent(pNewPosition);
	}

	@Override
	protected Collection<? extends SemQLMatchRule> getAllSubjects(SemQLMatchRule pSubjectToMove) {
		// The siblings are all match rules of this rule's own matcher.
		return pSubjectToMove.getMatcher().getMatchRules();
	}

}
