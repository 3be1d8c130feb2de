/*
 * Removes an enricher from the Entity that owns it. The abstract enricher type and both of its
 * concrete kinds are removed through the same call.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveAbstractEnricherAction extends AbstractPojoRemoveAction {

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove) {

        // With a null owner, nothing happens. Otherwise the owner must be an Entity and the object
        // an AbstractEnricher, or the casts throw ClassCastException.
        if(pOwner != null){

            ((Entity)pOwner).removeAbstractEnricher((AbstractEnricher)pObjectToRemove);
        }
    }

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Covers the abstract type and the SemQL and plugin kinds.
        return new Class<?>[]{AbstractEnricher.class, SemQLEnricher.class, PluginEnricher.class};
    }

}
