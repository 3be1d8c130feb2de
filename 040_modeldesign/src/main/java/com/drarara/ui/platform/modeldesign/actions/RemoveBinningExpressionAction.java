/*
 * Removes a SemQLMatchRuleBinningExpression from the SemQLMatchRule that holds it by handing the
 * child to the owner's own remove method. getAcceptedClasses names the one child type this action
 * handles.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.platform.md.domain.model.SemQLMatchRuleBinningExpression;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveBinningExpressionAction extends AbstractPojoRemoveAction {
	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		// A null owner makes the call a no-op. A non-null owner that is not a SemQLMatchRule
		// throws ClassCastException before anything is removed.
		if(pOwner != null){
			SemQLMatchRule lSemQLMatchRule = (SemQLMatchRule)pOwner;
			lSemQLMatchRule.removeSemQLMatchRuleBinningExpression((SemQLMatchRuleBinningExpression)pObjectToRemove);
		}

	}


	@Override
	public Class<?>[] getAcceptedClasses() {
		// A new one-element array is built on each call.
		return new Class[]{SemQLMatchRuleBinningExpression.class};
	}
}
