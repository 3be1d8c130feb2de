/*
 * Records the retention rule for one entity. The retention type is fixed at construction, while
 * the time unit, duration and description are set later. The unique name is the entity's plain
 * name, and the prefixed form puts "EntityRetention." in front of it.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityRetention;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;
import com.drarara.mdm.runtime.model.logical.RetentionType;

public class EntityRetentionImpl implements IEntityRetention {

    private RetentionType mType;
    private RetentionTimeUnit mTimeUnit;
    /**
     * A boxed Integer, so the duration stays null until setDuration is called; the unit is
     * likewise null until setUnit.
     */
    private Integer mDuration;
    private IEntity mEntity;
    private String mDescription;
    
    public EntityRetentionImpl(IEntity pEntity, RetentionType pType) {
        super();
        this.mType = pType;
        this.mEntity = pEntity;
    }

    @Override
    public RetentionType getType() {
        return mType;
    }

    @Override
    public RetentionTimeUnit getUnit() {
        return mTimeUnit;
    }

    @Override
    public Integer getDuration() {
        return mDuration;
    }

    public void setUnit(RetentionTimeUnit pTimeUnit) {
        mTimeUnit = pTimeUnit;
    }

    public void setDuration(Integer pDuration){
        mDuration = pDuration;
    }

    @Override
    public IEntity getEntity() {
        return mEntity;
    }

    @Override
    public String getUniqueName() {
        // Uses the entity's name, not its unique name. Example: entity "Customer" gives
        // "Customer", prefixed as "EntityRetention.Customer".
        return getEntity().getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        return "EntityRetention."+getUniqueName();
    }
    @Override
    public String getDescription() {
        return this.mDescription;
    }

    public void setDescription(String pDescription) {
        this.mDescription = pDescription;
    }

    

}
