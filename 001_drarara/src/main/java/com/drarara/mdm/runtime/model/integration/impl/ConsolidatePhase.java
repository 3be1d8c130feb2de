package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IConsolidatePhase;
import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.logical.IConsolidator;

import java.util.List;

/**
 * Consolidation phase holding its consolidator and database tasks, both null until set.
 */
public class ConsolidatePhase extends AbstractPhase implements IConsolidatePhase {

	/**
	 * The list of tasks to execute.
	 */
	private List<IDBTaskDefinition> mTasks;
	

	/** The mConsolidator to call */
	private IConsolidator mConsolidator;
	

	/**
	 * @see AbstractPhase#AbstractPhase(String)
	 */
	public ConsolidatePhase(String pName) {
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
	/**
	 * @param pConsolidator the Consolidator to set
	 */
	public void setConsolidator(IConsolidator pConsolidator) {
		this.mConsolidator = pConsolidator;
	}
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IConsolidatePhase#getConsolidator()
	 */
	@Override
	public IConsolidator getConsolidator() {
		return mConsolidator;
	}
}
