/*
 * Asks the owning workflow transition to rebuild its transition validations. The base
 * create-action resolves a modify context with WorkflowTransition as the owner type and
 * WorkflowTransitionValidation as the child type, and the synchronized transition is returned.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionValidation;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class WorkflowTransitionValidationSynchronizeAction extends
        AbstractCreateAction {

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return WorkflowTransitionValidation.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return WorkflowTransition.class;
    }

    @Override
    public Object executeAction(final ActionSelection actionSelection) {
        final ModifyActionContext modifyActionContext = getActionContext(actionSelection);
        // With no context there is no transition to synchronize, so null is returned and nothing
        // changes.
        if (modifyActionContext == null) {
            return null;
        }
        // The cast is valid because getOwnerClass names WorkflowTransition for the context lookup,
        // even though the variable is named stepperTransition.
        final WorkflowTransition stepperTransition = (WorkflowTransition) modifyActionContext.getOwner();
        stepperTransition.synchronizeWorkflowTransitionValidations();
        return stepperTransition;

    }

}
