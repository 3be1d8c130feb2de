/*
 * Removes an object property from its query object, then prunes from the named query every query
 * object that the removal left unreachable.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveObjectPropertyAction extends AbstractPojoRemoveAction {
    private static final Class<?>[] ACCEPTED_CLASS = new Class[]{ObjectProperty.class};

    @Override
    public Class<?>[] getAcceptedClasses() {
        return ACCEPTED_CLASS;
    }

    /**
     * The owner must be the QueryObject that holds the property, since it is cast without a null
     * check.
     */
    @Override
    public void removeDomainSubject(final IDomainSubject owner, final IDomainSubject objectToRemove) {
        ((QueryObject) owner).removeObjectProperty(((ObjectProperty) objectToRemove));
        final NamedQuery namedQuery = ((QueryObject)owner).getNamedQuery();
        // Pruning has to follow the property removal, because the unreachable set is read from the
        // query after the property is gone.
        namedQuery.getUnreachableObjects().forEach(namedQuery::removeQueryObject);
    }

}
