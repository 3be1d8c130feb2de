/*
 * Removes the matcher of the Entity that owns the selected matcher. The abstract matcher type and
 * its SemQL and plugin kinds are accepted.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractMatcher;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveAbstractMatcherAction extends AbstractPojoRemoveAction {

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove) {

        // pObjectToRemove is not passed on. removeAbstractMatcher takes no argument, so the entity
        // itself decides which matcher is cleared. With a null owner, nothing happens.
        if(pOwner != null){

            ((Entity)pOwner).removeAbstractMatcher();
        }
    }

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Covers the abstract type and both concrete matcher kinds.
        return new Class<?>[]{AbstractMatcher.class, SemQLMatcher.class, PluginMatcher.class};
    }

}
