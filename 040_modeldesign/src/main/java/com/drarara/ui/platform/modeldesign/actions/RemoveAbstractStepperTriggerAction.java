/*
 * Removes a stepper trigger from the Stepper that owns it. The abstract trigger type and the
 * procedure trigger are both accepted.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractStepperTrigger;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveAbstractStepperTriggerAction extends
        AbstractPojoRemoveAction {

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Covers the abstract type and its single concrete procedure kind.
        return new Class<?>[]{AbstractStepperTrigger.class, StepperProcedureTrigger.class};
    }

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject owner, final IDomainSubject objectToRemove) {
        // With a null owner, nothing happens. Otherwise the owner must be a Stepper and the object
        // an AbstractStepperTrigger, or the casts throw ClassCastException.
        if(owner != null){
            ((Stepper)owner).removeAbstractStepperTrigger((AbstractStepperTrigger)objectToRemove);
        }

    }

}
