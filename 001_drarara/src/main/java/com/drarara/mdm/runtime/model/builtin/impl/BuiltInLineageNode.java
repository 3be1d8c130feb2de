/*
 * Named built-in lineage node that the registry creates in addBuiltInLineageNode, indexes by its
 * name and also reserves as a logical name.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInLineageNode;

public class BuiltInLineageNode implements IBuiltInLineageNode {

	private String mName;

	public BuiltInLineageNode(String pName) {
		super();
		this.mName = pName;
	}

	@Override
	public String getName() {
		return mName;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("BuiltInSection [mName=").append(mName).append("]").toString();
			
	}
}
