/*
 * Defines the remove action for user-defined types: it accepts only UserDefinedType objects and
 * removes the given one from its owning Model.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Remove Action for UserDefinedType
 *
 *
 */
public class RemoveUserDefinedTypeAction extends AbstractPojoRemoveAction {

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { UserDefinedType.class };
    }

    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove) {
        // Unlike the entity-level removals, the owner here is cast to Model; a null owner skips
        // the removal entirely.
        if (pOwner != null) {
            ((Model) pOwner).removeUserDefinedType((UserDefinedType) pObjectToRemove);
        }
    }
}
