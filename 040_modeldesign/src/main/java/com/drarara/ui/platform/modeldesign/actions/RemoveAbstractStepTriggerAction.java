/*
 * Removes a step trigger from the AbstractStep that owns it. Enricher and procedure triggers, as
 * well as the abstract type, are removed through the same call.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.AbstractStepTrigger;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveAbstractStepTriggerAction extends AbstractPojoRemoveAction {

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Covers the abstract trigger type and its enricher and procedure kinds.
        return new Class<?>[]{AbstractStepTrigger.class, StepEnricherTrigger.class, StepProcedureTrigger.class};
    }

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject owner, final IDomainSubject objectToRemove) {
        // With a null owner, nothing happens. Otherwise the owner must be an AbstractStep and the
        // object an AbstractStepTrigger, or the casts throw ClassCastException.
        if(owner != null){
            ((AbstractStep)owner).removeAbstractStepTrigger((AbstractStepTrigger)objectToRemove);
        }

    }
}
