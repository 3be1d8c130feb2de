/*
 * Holds the retention settings for one entity at run time. The type, entity name, physical name
 * and entity flag are fixed at construction. The unit and duration are set later. The name and
 * physical name together are the key RetentionPolicyUnionImpl uses to drop duplicates.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IRuntimeEntityRetention;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;
import com.drarara.mdm.runtime.model.logical.RetentionType;

public class RuntimeEntityRetentionImpl implements IRuntimeEntityRetention {

	private RetentionType            mType;
	private RetentionTimeUnit        mTimeUnit;
	private Integer                  mDuration;

	private String                   mEntityName;
	private String                   mEntityPhysicalName;
	private boolean                  mEntitySDPK;
	
	/**
	 * The unit and duration are not parameters here, so they stay null until setUnit and
	 * setDuration are called.
	 */
	public RuntimeEntityRetentionImpl(
			RetentionType pType, 
			String pEntityName,
			String pEntityPhysicalName,
			boolean pEntitySDPK)
		{
				mType = pType;
				mEntityName = pEntityName;
				mEntityPhysicalName = pEntityPhysicalName;
				mEntitySDPK = pEntitySDPK;
		} 
	
	/**
     * {@inheritDoc}
     */
	@Override
	public RetentionType getType()
	{
		return mType;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public RetentionTimeUnit getUnit()
	{
		return mTimeUnit;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public Integer getDuration()
	{
		// Boxed, so a missing duration is returned as null rather than zero.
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
	
	/**
     * {@inheritDoc}
     */
	@Override
	public String getEntityName()
	{
		return mEntityName;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public String getEntityPhysicalName()
	{
		return mEntityPhysicalName;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean isEntitySDPK()
	{
		return mEntitySDPK;
	}
	
}
