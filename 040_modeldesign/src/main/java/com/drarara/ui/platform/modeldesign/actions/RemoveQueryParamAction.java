/*
 * Removes a query parameter from the named query that owns it when the generic remove action asks
 * for it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.QueryParameter;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveQueryParamAction extends AbstractPojoRemoveAction {
    /**
     * The accepted-type array is created once and shared, listing QueryParameter alone.
     */
    private static final Class<?>[] ACCEPTED_CLASS = new Class[]{QueryParameter.class};
    @Override
    public Class<?>[] getAcceptedClasses() {
        return ACCEPTED_CLASS;
    }

    /**
     * No null check is made here, so the owner must be the NamedQuery that holds the parameter.
     */
    @Override
    public void removeDomainSubject(final IDomainSubject owner, final IDomainSubject objectToRemove) {
        ((NamedQuery) owner).removeQueryParameter((QueryParameter) objectToRemove);
    }

}
