/*
 * Removes a row check constraint from the Entity that owns it. Check constraints, plugin
 * validators and the abstract base type all go through the same removal call.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveAbstractRowCheckConstraintAction extends
        AbstractPojoRemoveAction {

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove) {

        // With a null owner, nothing happens. Otherwise the owner must be an Entity and the object
        // an AbstractRowCheckConstraint, or the casts throw ClassCastException.
        if(pOwner != null){
            ((Entity)pOwner).removeAbstractRowCheckConstraint((AbstractRowCheckConstraint)pObjectToRemove);
        }
    }

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Concrete types come first, with the abstract base listed last.
        return new Class<?>[]{CheckConstraint.class,
                PluginValidator.class,
                AbstractRowCheckConstraint.class};
    }

}
