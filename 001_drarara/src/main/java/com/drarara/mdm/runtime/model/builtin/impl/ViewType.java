/*
 * Named view type, created only inside this package and indexed by name in the registry.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IViewType;

public class ViewType implements IViewType {

	private String mName;

	ViewType(String pName) {
		super();
		this.mName = pName;
	}

	@Override
	public String getName() {
		return mName;
	}

}
