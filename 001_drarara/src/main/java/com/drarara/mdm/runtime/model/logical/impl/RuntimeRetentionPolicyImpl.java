/*
 * Keeps a plain list of entity retentions in the order addEntityRetention receives them. Unlike
 * RetentionPolicyUnionImpl, it does not check for entries that repeat an entity.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IRuntimeEntityRetention;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;

import java.util.ArrayList;
import java.util.List;

public class RuntimeRetentionPolicyImpl implements IRuntimeRetentionPolicy
{
	private List<IRuntimeEntityRetention>   mEntityRetentions = new ArrayList<IRuntimeEntityRetention>();

	/**
     * {@inheritDoc}
     */
	@Override
	public List<IRuntimeEntityRetention> getEntityRetentions()
	{
		return mEntityRetentions;
	}
	

	public void addEntityRetention(IRuntimeEntityRetention pRetention)
	{
		this.mEntityRetentions.add(pRetention);
	}
}
