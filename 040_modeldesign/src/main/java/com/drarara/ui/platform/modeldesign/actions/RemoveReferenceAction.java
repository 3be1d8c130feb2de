/*
 * Removes a reference from the model that owns it when the generic remove action asks for it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveReferenceAction extends AbstractPojoRemoveAction {

    @Override
    public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
        // With a null owner the call does nothing; otherwise the owner must be a Model for the
        // cast to succeed.
        if (pOwner != null) {
            ((Model) pOwner).removeReference((Reference) pObjectToRemove);
        }

    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        // A new array is built on each call, and it lists Reference as the only accepted type.
        return new Class<?>[] { Reference.class };
    }

}
