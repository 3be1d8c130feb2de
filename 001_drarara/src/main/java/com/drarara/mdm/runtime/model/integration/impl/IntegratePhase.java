/*
 * A named integration phase holding a list of database task definitions, shaped like the init
 * phase but exposed through the integration phase interface.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IIntegrationPhase;

import java.util.List;

public class IntegratePhase extends AbstractPhase implements IIntegrationPhase {

	private List<IDBTaskDefinition> mTasks;

	public IntegratePhase(String pName) {
		super(pName);
	}

	/**
	 * Keeps the list by reference. Before this call, getTasks yields null.
	 */
	public void setTasks(List<IDBTaskDefinition> pTasks) {
		mTasks = pTasks;
	}

	@Override
	public List<IDBTaskDefinition> getTasks() {
		return mTasks;
	}

}
