/*
 * Defines the remove action for workflows: it accepts only Workflow objects and deletes the given
 * workflow from the Model that owns it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Remove workflow action
 *
 *
 */
public class RemoveWorkflowAction extends AbstractPojoRemoveAction {
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove) {
        // A null owner means nothing is removed; a non-Model owner fails the cast.
        if (pOwner != null) {
            ((Model) pOwner).removeWorkflow((Workflow) pObjectToRemove);
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { Workflow.class };
    }
}
