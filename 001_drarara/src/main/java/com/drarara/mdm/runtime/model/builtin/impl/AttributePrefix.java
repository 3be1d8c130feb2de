/*
 * Named attribute prefix that the registry creates in addAttributePrefix and indexes by its name.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IAttributePrefix;

public class AttributePrefix implements IAttributePrefix {

	private String mName;

	public AttributePrefix(String pName) {
		super();
		this.mName = pName;
	}

	@Override
	public String getName() {
		return mName;
	}
	
	@Override
	public String toString() {
		// Only the name is shown, e.g. AttributePrefix [mName=X] for the name X.
		return new StringBuilder("AttributePrefix [mName=").append(mName).append("]").toString();
			
	}
}
