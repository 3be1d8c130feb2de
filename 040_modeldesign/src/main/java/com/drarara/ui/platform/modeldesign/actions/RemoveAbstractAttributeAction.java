/*
 * Removes an attribute from its owner, choosing the removal call by the attribute's runtime type.
 * Atomic and complex attributes are removed from an Entity owner. Definition attributes are
 * removed from a ComplexType owner.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveAbstractAttributeAction extends AbstractPojoRemoveAction {

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#removeDomainSubject(com.drarara.commons.mda.domainsubject.IDomainSubject, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove) {
        
        // With a null owner, removal does nothing.
        if(pOwner != null){
            
            // The runtime type decides both the removal method and the type the owner is cast to.
            // An object that is none of the three tested types is left unchanged, even though
            // AbstractAttribute is among the accepted classes.
            if(pObjectToRemove instanceof AtomicAttribute){
                
                ((Entity)pOwner).removeAtomicAttribute((AtomicAttribute)pObjectToRemove);
                
            }else if(pObjectToRemove instanceof ComplexAttribute){
                
                ((Entity)pOwner).removeComplexAttribute((ComplexAttribute)pObjectToRemove);
                
            }else if(pObjectToRemove instanceof DefinitionAttribute){
                ((ComplexType)pOwner).removeDefinitionAttribute((DefinitionAttribute)pObjectToRemove);
            }
            
        }
        
    }

    /** {@inheritDoc}
     * @see com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction#getAcceptedClasses()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<?>[] getAcceptedClasses() {
        // Accepts the abstract attribute type and the three concrete kinds handled in
        // removeDomainSubject.
        return new Class<?>[]{AbstractAttribute.class, AtomicAttribute.class, ComplexAttribute.class, DefinitionAttribute.class};
    }}
