/*
 * Removes either a BOViewTransition or a BOViewEntity, and the expected owner type follows from
 * which one is selected. A transition is removed from its BOViewEntity. An entity is removed from
 * its BusinessObjectView.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveBOViewEntityChildObjectAction extends
        AbstractPojoRemoveAction {

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove) {

        // With a null owner, nothing happens.
        if(pOwner != null){

            // Transitions are tested first and cast their owner to BOViewEntity. Entities cast
            // their owner to BusinessObjectView. An object of any other type is left unchanged.
            if(pObjectToRemove instanceof BOViewTransition){
                ((BOViewEntity)pOwner).removeBOViewTransition((BOViewTransition)pObjectToRemove);
            }else if(pObjectToRemove instanceof BOViewEntity){
                ((BusinessObjectView)pOwner).removeBOViewEntity((BOViewEntity)pObjectToRemove);
            }
        }

    }

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Matches the two types handled by removeDomainSubject.
        return new Class<?>[]{BOViewEntity.class, BOViewTransition.class};
    }
}
