/*
 * Removes an ActionSet from the Entity that owns it. ActionSet is the only accepted class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveActionSetAction extends AbstractPojoRemoveAction {

    /**
     * {@inheritDoc}
     *
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Only ActionSet itself is declared.
        return new Class<?>[]{ActionSet.class};
    }

    /**
     * {@inheritDoc}
     *
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject,
     *      com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject owner, final IDomainSubject objectToRemove) {
        // With a null owner, nothing happens. Otherwise the owner must be an Entity, or the cast
        // throws ClassCastException.
        if(owner != null){
            ((Entity)owner).removeActionSet((ActionSet)objectToRemove);
        }

    }

}
