/*
 * Creates a BOTransition under a BOEntity through the BOTransition wizard. When the owner is a
 * BusinessObject that has no root entity yet, the root-entity creation action runs first and then
 * the inherited wizard flow.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.platform.modeldesign.wizards.BOTransitionWizard;
import com.drarara.ui.platform.workbench.actions.ActionCacheActivator;

public class NewBOTransitionWizAction extends AbstractWizCreateAction {
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return BOEntity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return BOTransition.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
	    return BOTransitionWizard.class;
    }
	
	@Override
	protected Object doExecuteAction(ModifyActionContext pContext) {
		// A business object without a root entity gets one created first
		if (pContext.getOwner() instanceof BusinessObject
				&& ((BusinessObject) pContext.getOwner()).getRootBOEntity() == null) {
			// The action is found in the shared action cache by its ID and must be registered
			// there, because the result is cast and used without a null check.
			AbstractAction action = (AbstractAction) ActionCacheActivator.getActionCacheInstance().getActionByID(
					"BusinessObject.createRootBOEntity");
			// A null result from the root-entity action stops the whole creation, and no wizard
			// opens.
			if (action.executeAction(pContext.getActionSelection()) == null) {
				return null;
			}
		}
		// Reached when the owner is not a BusinessObject, or when it already has a root entity or
		// just got one.
		return super.doExecuteAction(pContext);
	}
}
