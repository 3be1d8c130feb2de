/*
 * Removes a transition trigger from the WorkflowTransition that owns it. The abstract trigger type
 * and the transition procedure are both accepted.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractWorkflowTransitionTrigger;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveAbstractWorkflowTransitionTriggerAction extends
        AbstractPojoRemoveAction {

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Covers the abstract trigger type and its procedure kind.
        return new Class<?>[]{AbstractWorkflowTransitionTrigger.class, WorkflowTransitionProcedure.class};
    }

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove) {
        // With a null owner, nothing happens. Otherwise the owner must be a WorkflowTransition and
        // the object an AbstractWorkflowTransitionTrigger, or the casts throw ClassCastException.
        if(pOwner != null){
            ((WorkflowTransition)pOwner).removeAbstractWorkflowTransitionTrigger((AbstractWorkflowTransitionTrigger)pObjectToRemove);
        }
    }

}
