/*
 * Removes a workflow notification from its owner, choosing the owner type by the notification's
 * runtime type. Task notifications are removed from a WorkflowTask. Transition notifications are
 * removed from a WorkflowTransition.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractWorkflowNotification;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskNotification;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionNotification;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveAbstractWorkflowNotificationAction extends
        AbstractPojoRemoveAction {

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Includes the abstract type, which the removal branches below do not handle by itself.
        return new Class<?>[]{AbstractWorkflowNotification.class, WorkflowTaskNotification.class, WorkflowTransitionNotification.class};
    }

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
        // With a null owner, nothing happens.
        if(pOwner != null){
            // The notification's runtime type decides the owner cast. A task notification needs a
            // WorkflowTask owner, and a transition notification needs a WorkflowTransition owner.
            // Any other notification type is left unchanged.
            if(pObjectToRemove instanceof WorkflowTaskNotification){
                ((WorkflowTask)pOwner).removeWorkflowTaskNotification((WorkflowTaskNotification)pObjectToRemove);
            } else if(pObjectToRemove instanceof WorkflowTransitionNotification){
                ((WorkflowTransition)pOwner).removeWorkflowTransitionNotification((WorkflowTransitionNotification)pObjectToRemove);
            }
        }

    }

}
