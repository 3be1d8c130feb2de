/*
 * Removes a search parameter from the search form that owns it when the generic remove action asks
 * for it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveSearchParameterAction extends AbstractPojoRemoveAction {

    @Override
    public Class<?>[] getAcceptedClasses() {
        // A new array is built on each call, listing SearchParameter alone.
        return new Class<?>[] { SearchParameter.class };
    }

    /**
     * No null check is made here, so the owner must be the SearchForm that holds the parameter.
     */
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
      ((SearchForm) pOwner).removeSearchParameter((SearchParameter) pObjectToRemove);
    }
}
