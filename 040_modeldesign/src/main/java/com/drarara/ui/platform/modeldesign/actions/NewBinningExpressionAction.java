/*
 * Adds a binning expression to a SemQLMatchRule and lets the user edit it in an expression dialog.
 * The child is attached to the rule before the dialog opens, and it is removed again if the dialog
 * is not confirmed.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.platform.md.domain.model.SemQLMatchRuleBinningExpression;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class NewBinningExpressionAction extends AbstractCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return SemQLMatchRuleBinningExpression.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return SemQLMatchRule.class;
	}

	public Object executeAction(ActionSelection pActionSelection) {
        ModifyActionContext context = getActionContext(pActionSelection);
        // Without an action context nothing is added and null is returned.
        if(context == null){
        	return null;
        }
		SemQLMatchRule matcher =(SemQLMatchRule) context.getOwner();
		SemQLMatchRuleBinningExpression newGuy=matcher.addSemQLMatchRuleBinningExpression();
		// The helper is looked up by the key of the expression property being edited.
		IEditExpressionHelper<IDomainSubject> editHelper= MDAUIContext.instance().getEditExpressionHelperRegistry().safeGetEditExpressionHelper("SemQLMatchRuleBinningExpression.Expression");
		// A confirmed dialog keeps the new expression, runs performAfterCreate and returns it.
		if(editHelper.openDialog(getSite().getShell(), newGuy, true)){
            performAfterCreate(context, newGuy);
            return newGuy;
		}else{
			// Cancel undoes the earlier add, so no unedited expression stays on the rule.
			matcher.removeSemQLMatchRuleBinningExpression(newGuy);
			return null;
		}
	}
}
