/*
 * Removes a search form from the entity that owns it when the generic remove action asks for it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveSearchFormAction extends AbstractPojoRemoveAction {
    
    @Override
    public Class<?>[] getAcceptedClasses() {
        // A new array is built on each call, listing SearchForm alone.
        return new Class<?>[] { SearchForm.class };
    }

    /**
     * No null check is made here, so the owner must be the Entity that holds the form.
     */
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
        ((Entity)pOwner).removeSearchForm((SearchForm)pObjectToRemove);
    }
}
