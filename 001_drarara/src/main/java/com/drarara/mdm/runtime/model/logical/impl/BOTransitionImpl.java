/*
 * Holds a named transition that starts at a business-object entity and carries a reference, an
 * optional filter, a target entity and a custom-label flag. The constructor fixes the source, name
 * and reference. The filter, target and label flag are assigned later through setters, so they
 * read as null or false until then.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IReference;

public class BOTransitionImpl implements IBOTransition {
	private BOEntityImpl mBOEntity;
	private String mName;
	private IReference mReference;
	private String mFilter;
	private IBOEntity mTargetBOEntity;
	private boolean useCustomLabel;

	public BOTransitionImpl(BOEntityImpl pBoEntity, String pName,
			IReference pReference) {
		super();
		mBOEntity = pBoEntity;
		mName = pName;
		mReference = pReference;
	}

	@Override
	public IBOEntity getSourceBOEntity() {
		return mBOEntity;
	}

	@Override
	public String getUniqueName() {
		// Qualifies the name with the source entity's unique name, so source "Cust" and name
		// "Addr" give "Cust.Addr". A null source entity throws NullPointerException here.
		return mBOEntity.getUniqueName() + "." + mName;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public IReference getReference() {
		return mReference;
	}

	@Override
	public String getFilter() {
		return mFilter;
	}

	@Override
	public IBOEntity getTargetBOEntity() {
		return mTargetBOEntity;
	}

	public void setFilter(String pFilter) {
		mFilter = pFilter;
	}

	public void setTargetBOEntity(IBOEntity pTargetBOEntity) {
		mTargetBOEntity = pTargetBOEntity;
	}

	@Override
	public String getPrefixedUniqueName() {
		return "BOTransition." + getUniqueName();
	}

	@Override
	public String toString() {
		return getUniqueName();
	}

	public void setUseCustomLabel(boolean useCustomLabel) {
		this.useCustomLabel = useCustomLabel;
	}

	@Override
	public boolean isUseCustomLabel() {
		return useCustomLabel;
	}

}
