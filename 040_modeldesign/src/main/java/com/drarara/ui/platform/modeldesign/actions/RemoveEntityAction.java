/*
 * Removes an Entity from the Model that contains it by delegating to Model.removeEntity. Entity is
 * the only type this action accepts.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveEntityAction extends AbstractPojoRemoveAction {

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { Entity.class };
    }

    @Override
    public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
        // A null owner makes the call a no-op. A non-Model owner throws ClassCastException, and a
        // null entity reaches the Model as null.
        if (pOwner != null) {
            Model model = (Model) pOwner;
            model.removeEntity((Entity) pObjectToRemove);
        }
    }

}
