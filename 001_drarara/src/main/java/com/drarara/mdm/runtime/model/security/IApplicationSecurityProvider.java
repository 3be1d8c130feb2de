/*
 * Answers yes/no access questions for application elements: business objects, their entities and
 * transitions, views, and plain entities. Checkout can be asked for a business-object entity, a
 * transition, both together, or a plain entity. Each overload is a separate method for
 * implementations to supply.
 */
package com.drarara.mdm.runtime.model.security;

import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.Collection;

/**
 * Interface for reading the security accesses on application elements.
 * 
 */
public interface IApplicationSecurityProvider {
    
    /**
     * Creating a row is checked per transition, while creating a root row is checked per business
     * object.
     */
    boolean isCreateDataRowAuthorized(final IBOTransition pTransition);
    
    boolean isCreateRootDataRowAuthorized(final IBusinessObject pBusinessObject);
    
    boolean isReadAuthorized(final IBusinessObjectView pView);
    
    boolean isCheckoutAuthorized(final IBOEntity pBOEntity);
    
    boolean isCheckoutAuthorized(final IBOTransition pBOTransition);
    
    boolean isCheckoutAuthorized(final IBOEntity pBOEntity,final IBOTransition pBOTransition);
    
    boolean isCheckoutAuthorized(final IEntity pEntity);
    
    /**
     * Local removal takes the entity together with a collection of views.
     */
    boolean isLocalRemoveAuthorized(IEntity pEntity, Collection<IBusinessObjectView> pViews);
}
