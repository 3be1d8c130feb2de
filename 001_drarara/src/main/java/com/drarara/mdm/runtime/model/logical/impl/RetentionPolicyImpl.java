/*
 * Holds a model-level retention policy. The type is fixed at construction, while the unit,
 * duration and description are set later and stay null until then. The per-entity retentions live
 * in a list that callers fill through the getter. A runtime form of the policy is attached with
 * setRuntimeRetentionPolicy and returned by asRuntime.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntityRetention;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;
import com.drarara.mdm.runtime.model.logical.RetentionType;

import java.util.ArrayList;
import java.util.List;

public class RetentionPolicyImpl implements IRetentionPolicy
{
    private RetentionType            mType;
    private RetentionTimeUnit        mTimeUnit;
    private Integer                  mDuration;
    /**
     * Created with the object, so getEntityRetentions never returns null.
     */
    private List<IEntityRetention>   mEntityRetentions = new ArrayList<IEntityRetention>();
    private String                   mDescription;
    private IRuntimeRetentionPolicy  mRuntimeRetentionPolicy;
    private IModel                   mModel;

    public RetentionPolicyImpl(
            RetentionType pType,
            IModel model
    )
    {
        mType = pType;
        mModel = model;
    }

    @Override
    public RetentionType getType()
    {
        return mType;
    }

    @Override
    public RetentionTimeUnit getUnit()
    {
        return mTimeUnit;
    }

    @Override
    public Integer getDuration()
    {
        return mDuration;
    }

    public void setUnit(
            RetentionTimeUnit pTimeUnit
    )
    {
        mTimeUnit = pTimeUnit;
    }

    public void setDuration(
            Integer pDuration
    )
    {
        mDuration = pDuration;
    }

    @Override
    public List<IEntityRetention> getEntityRetentions()
    {
        // Returns the stored list itself, so callers add entity retentions straight into this
        // policy.
        return mEntityRetentions;
    }


    @Override
    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String pDescription)
    {
        mDescription = pDescription;
    }
    
    
    @Override
    public IRuntimeRetentionPolicy asRuntime()
    {
        // Returns null until setRuntimeRetentionPolicy has been called, because nothing here
        // builds the runtime policy.
        return mRuntimeRetentionPolicy;
    }

    public void setRuntimeRetentionPolicy(IRuntimeRetentionPolicy aRetentionPolicy)
    {
        mRuntimeRetentionPolicy = aRetentionPolicy;
    }

    @Override
    public String getUniqueName()
    {
        // The policy takes its model's unique name, so it is known by the model it belongs to.
        return mModel.getUniqueName();
    }

    @Override
    public String getPrefixedUniqueName()
    {
        // A fixed string with no unique name appended, unlike the prefixed names of references or
        // search forms.
        return "RetentionPolicy";
    }
}
