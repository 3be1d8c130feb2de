/*
 * Holds one reference between two entities. The constructor fixes only the model, name and
 * physical name. The entities, role names, foreign attribute, mandatory flag, navigability and
 * validation scope are filled in later through setters, and their getters return null or false
 * until then. The unique name is just the name, and the prefixed form adds "Reference.", so two
 * references with the same name get the same unique name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ValidationScope;

public class ReferenceImpl  implements IReference
{
    private IEntity mFromEntity;
    private String mName;
    /**
     * Kept as the concrete ForeignAttributeImpl rather than an interface, and getForeignAttribute
     * returns that concrete type.
     */
    private ForeignAttributeImpl mForeignAttribute;
    private boolean mMandatory;
    private String mToRoleName;
    private IEntity mToEntity;
    private String mFromRoleName;
    private IModel mModel;
    private ValidationScope mValidationScope;
    private String mPhysicalName;
    /**
     * The two navigability flags are set on their own and do not depend on the role names or the
     * mandatory flag.
     */
    private boolean mToNavigable;
    private boolean mFromNavigable;

    /**
     * Creates a reference that is still unlinked: getFromEntity and getToEntity return null until
     * setFromEntity and setToEntity are called.
     */
    public ReferenceImpl(
            IModel pModel,
            String pName,
            String pPhysicalName
    )
    {
        mName = pName;
        mModel = pModel;
        mPhysicalName = pPhysicalName;
    }

    /**
     * @param pToNavigable the toNavigable to set
     */
    public void setToNavigable(
            boolean pToNavigable
    )
    {
        mToNavigable = pToNavigable;
    }

    /**
     * @param pFromNavigable the fromNavigable to set
     */
    public void setFromNavigable(
            boolean pFromNavigable
    )
    {
        mFromNavigable = pFromNavigable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ForeignAttributeImpl getForeignAttribute()
    {
        return mForeignAttribute;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IEntity getFromEntity()
    {
        return mFromEntity;
    }

    public void setValidationScope(
            ValidationScope pValidationScope
    )
    {
        mValidationScope = pValidationScope;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFromRoleName()
    {
        return mFromRoleName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return mName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IEntity getToEntity()
    {
        return mToEntity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getToRoleName()
    {
        return mToRoleName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMandatory()
    {
        return mMandatory;
    }

    public void setForeignAttribute(
            ForeignAttributeImpl pForeignAttribute
    )
    {
        mForeignAttribute = pForeignAttribute;
    }

    /**
     * @param pFromEntityImpl the fromEntity to set
     */
    public void setFromEntity(
            IEntity pFromEntityImpl
    )
    {
        mFromEntity = pFromEntityImpl;
    }

    /**
     * @param pFromRoleName the fromRoleName to set
     */
    public void setFromRoleName(
            String pFromRoleName
    )
    {
        mFromRoleName = pFromRoleName;
    }

    /**
     * @param pMandatory the mandatory to set
     */
    public void setMandatory(
            boolean pMandatory
    )
    {
        mMandatory = pMandatory;
    }

    /**
     * @param pToEntityImpl the toEntity to set
     */
    public void setToEntity(
            IEntity pToEntityImpl
    )
    {
        mToEntity = pToEntityImpl;
    }

    /**
     * @param pToRoleName the toRoleName to set
     */
    public void setToRoleName(
            String pToRoleName
    )
    {
        mToRoleName = pToRoleName;
    }

    @Override
    public String toString()
    {
        // String.valueOf lets a null name print as "null", but both entities must be set or
        // getName throws. Name "R1" from "Order" to "Customer" gives "R1 (Order->Customer)".
        return new StringBuilder(String.valueOf(mName)).append(" (").append(mFromEntity.getName()).append("->")
                .append(mToEntity.getName()).append(")").toString();
    }

    @Override
    public IModel getModel()
    {
        return mModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ValidationScope getValidationScope()
    {
        return mValidationScope;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPhysicalName()
    {
        return mPhysicalName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUniqueName()
    {
        // The unique name is the plain name with no entity or model part.
        return this.getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isToNavigable()
    {
        return mToNavigable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFromNavigable()
    {
        return mFromNavigable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPrefixedUniqueName()
    {
        // For name "R1" this returns "Reference.R1".
        return "Reference."+this.getUniqueName();
    }

}
