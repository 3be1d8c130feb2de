/*
 * Named group of attributes inside an entity. Its attribute list starts empty and can be replaced
 * wholesale. Both setAttributes and getAttributes pass the list reference itself, so changes made
 * by a caller show up in the group.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IAttributeGroup;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;

import java.util.ArrayList;
import java.util.List;

public class AttributeGroupImpl implements IAttributeGroup{

	private IEntity mDeclaringEntity;
	private String mName;
	private List<IEntityAttribute> mAttributes = new ArrayList<IEntityAttribute>();;

	public AttributeGroupImpl(IEntity pDeclaringEntity, String pName) {
		super();
		this.mDeclaringEntity = pDeclaringEntity;
		this.mName = pName;
	}

	public void setAttributes(List<IEntityAttribute> pAttributes) {
		this.mAttributes = pAttributes;
	}

	@Override
	public List<IEntityAttribute> getAttributes() {
		return mAttributes;
	}

	@Override
	public IEntity getDeclaringEntity() {
		return mDeclaringEntity;
	}

	@Override
	public String getName() {
		return mName;
	}
	
	@Override
	public String getUniqueName() {
		// Uses the entity's plain name rather than its unique name, e.g. entity "Customer" and
		// group "Address" give "Customer.Address".
		return mDeclaringEntity.getName() + "." + mName;
	}
	@Override
	public String getPrefixedUniqueName() {
		return "AttributeGroup." + getUniqueName();
	}
	
	@Override
	public String toString() {
		return getUniqueName();
	}

}
