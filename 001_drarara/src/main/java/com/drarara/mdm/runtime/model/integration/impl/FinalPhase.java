package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IFinalPhase;

import java.util.List;

/**
 * The final phase of the integration process
 */
public class FinalPhase extends AbstractPhase implements IFinalPhase {

	/**
	 * Tasks of the final phase, null until set; the list is kept as given.
	 */
	private List<IDBTaskDefinition> mTasks;
	
	/**
	 * @see AbstractPhase#AbstractPhase(String)
	 */
	public FinalPhase(String pName) {
		super(pName);
	}

	/**
	 * @param pTasks the mTasks to set
	 */
	public void setTasks(List<IDBTaskDefinition> pTasks) {
		this.mTasks = pTasks;
	}
	
	/**
	 * @return the mTasks
	 */
	@Override
	public List<IDBTaskDefinition> getTasks() {
		return mTasks;
	}
}
