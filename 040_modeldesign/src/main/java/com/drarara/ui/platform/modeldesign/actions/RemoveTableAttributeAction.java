/*
 * Removes a table attribute from the table view that owns it when the generic remove action asks
 * for it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveTableAttributeAction extends AbstractPojoRemoveAction {

    @Override
    public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
        // With a null owner the call does nothing; otherwise the owner must be a TableView for the
        // cast to succeed.
        if (pOwner != null) {
             ((TableView) pOwner).removeTableAttribute(((TableAttribute) pObjectToRemove));
            
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        // A new array is built on each call, and it lists TableAttribute as the only accepted
        // type.
        return new Class<?>[] { TableAttribute.class };
    }

}
