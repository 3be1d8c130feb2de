/*
 * Defines the remove action for unique keys: it accepts only UniqueKey objects and removes the
 * given key from the Entity that owns it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Remove unique key action
 *
 *
 */
public class RemoveUniqueKeyAction extends AbstractPojoRemoveAction {

    /**
     * Only delegates to the superclass constructor and adds no state of its own.
     */
    public RemoveUniqueKeyAction() {
        super();
    }

    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove) {
        // A null owner turns the removal into a no-op; any other owner must be an Entity, or the
        // cast fails.
        if (pOwner != null) {
            ((Entity) pOwner).removeUniqueKey((UniqueKey) pObjectToRemove);
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { UniqueKey.class };
    }
}
