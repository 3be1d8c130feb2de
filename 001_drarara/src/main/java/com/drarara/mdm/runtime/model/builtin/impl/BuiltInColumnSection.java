/*
 * Named built-in column section that the registry creates in addBuiltInColumnSection and indexes
 * by its name.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnSection;

public class BuiltInColumnSection implements IBuiltInColumnSection {

	private String mName;

	public BuiltInColumnSection(String pName) {
		super();
		this.mName = pName;
	}

	@Override
	public String getName() {
		return mName;
	}
	
	@Override
	public String toString() {
		// Only the name is shown, e.g. BuiltInColumnSection [mName=X] for the name X.
		return new StringBuilder("BuiltInColumnSection [mName=").append(mName).append("]").toString();
			
	}
}
