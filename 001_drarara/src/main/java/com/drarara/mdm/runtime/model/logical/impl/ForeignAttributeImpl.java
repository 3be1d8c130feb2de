/*
 * Attribute on a declaring entity that stands for a reference to another entity. It is created
 * with the declaring entity and a physical role name, then wired with setReference and
 * setReferencedPKAttribute. Its name, target entity and unique names all come from the reference,
 * so setReference must run before getName, getToEntity, getUniqueName, getPrefixedUniqueName or
 * toString, which otherwise throw NullPointerException.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

public class ForeignAttributeImpl implements IForeignAttribute {
    private IReference mReference;
    private IPKAttribute mReferencedPKAttribute;
    private IEntity mDeclaringEntity;
    private String mToRolePhysicalName;
    private boolean mSearchable;
    
    public ForeignAttributeImpl(IEntity pDeclaringEntity, String pToRolePhysicalName) {
        super();
        mDeclaringEntity = pDeclaringEntity;
        mToRolePhysicalName = pToRolePhysicalName;
    }

    @Override
    public IReference getReference() {
        return mReference;
    }
    
    @Override
    public IEntity getDeclaringEntity() {
        return mDeclaringEntity;
    }

    @Override
    public String getName() {
        // The logical name is not stored; it is the reference's to-role name, while the physical
        // role name is kept separately.
        return mReference.getToRoleName();
    }

    @Override
    public IPKAttribute getReferencedPKAttribute() {
        return mReferencedPKAttribute;
    }

    @Override
    public boolean isSearchable() {
        return mSearchable;
    }

    @Override
    public String getToRolePhysicalName() {
        return mToRolePhysicalName;
    }

    @Override
    public String toString() {
        return IForeignAttribute.class.getSimpleName()+" "+getName();
    }

    @Override
    public String getUniqueName() {
        // Example: entity unique name "Order" and to-role name "Customer" give "Order.Customer",
        // prefixed as "Attribute.Order.Customer".
        return getDeclaringEntity().getUniqueName()+"."+getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        return "Attribute."+getUniqueName();
    }

    public void setReference(IReference pReference) {
        mReference = pReference;
    }

    public void setReferencedPKAttribute(IPKAttribute pReferencedPKAttribute) {
        mReferencedPKAttribute = pReferencedPKAttribute;
    }

    @Override
    public IEntity getToEntity() {
        // The target entity is resolved through the reference on every call rather than cached.
        return getReference().getToEntity();
    }


    
    public void setSearchable(boolean pSearchable) {
        mSearchable = pSearchable;
    }
}
