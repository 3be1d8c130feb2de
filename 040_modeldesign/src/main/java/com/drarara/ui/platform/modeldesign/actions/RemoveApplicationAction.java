/*
 * Removes an Application from the Model that owns it. Application is the only accepted class, and
 * a null owner leaves the model unchanged.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removes an Application from the model that contains it.
 *
 */
public class RemoveApplicationAction extends AbstractPojoRemoveAction {

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove) {

        // With a null owner, nothing happens. Otherwise the owner must be a Model and the object
        // an Application, or the casts throw ClassCastException.
        if(pOwner != null){
            ((Model)pOwner).removeApplication((Application)pObjectToRemove);
        }

    }

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Declares Application as the only accepted class.
        return new Class<?>[]{Application.class};
    }

}
