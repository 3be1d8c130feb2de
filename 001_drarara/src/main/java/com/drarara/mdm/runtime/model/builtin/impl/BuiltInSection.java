/*
 * Named built-in section that the registry creates in addBuiltInSection and indexes by its name.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInSection;

public class BuiltInSection implements IBuiltInSection {

	private String mName;

	public BuiltInSection(String pName) {
		super();
		this.mName = pName;
	}

	@Override
	public String getName() {
		return mName;
	}
	
	@Override
	public String toString() {
		// Only the name is shown, e.g. BuiltInSection [mName=X] for the name X.
		return new StringBuilder("BuiltInSection [mName=").append(mName).append("]").toString();
	}
}
