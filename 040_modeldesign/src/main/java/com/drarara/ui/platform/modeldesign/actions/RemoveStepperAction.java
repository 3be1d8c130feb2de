/*
 * Removes a stepper from the entity that owns it when the generic remove action asks for it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveStepperAction extends AbstractPojoRemoveAction {

    @Override
    public Class<?>[] getAcceptedClasses() {
        // A new array is built on each call, and it lists Stepper as the only accepted type.
        return new Class<?>[] {Stepper.class };
    }

    @Override
    public void removeDomainSubject(final IDomainSubject owner, final IDomainSubject objectToRemove) {
        // With a null owner the call does nothing; otherwise the owner must be an Entity for the
        // cast to succeed.
        if (owner != null) {
            ((Entity) owner).removeStepper((Stepper) objectToRemove);
        }
    }
}
