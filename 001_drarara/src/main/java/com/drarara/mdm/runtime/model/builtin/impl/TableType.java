/*
 * Named table type, created only inside this package and indexed by name in the registry.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.ITableType;

public class TableType implements ITableType {

	private String mName;

	TableType(String pName) {
		super();
		this.mName = pName;
	}

	@Override
	public String getName() {
		return mName;
	}

}
