package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPhase;

import java.util.List;

/**
 * Base implementation of a named phase with pre and post tasks.
 */
public abstract class AbstractPhase implements IPhase {

	/** The phase post tasks */
	private List<IDBTaskDefinition> mPostTasks;
	
	/**
	 * The phase pre tasks.
	 */
	private List<IDBTaskDefinition> mPreTasks;
	
	/** The phase name */
	private String mName;

	/**
	 * Creates a phase, assigning it the given name
	 * 
	 * @param pName The phase name
	 */
	public AbstractPhase(String pName) {
		// Pre and post task lists stay null until set, so callers must handle null.
		this.mName = pName;
	}
	
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IPhase#getName()
	 */
	@Override
	public String getName() {
		return mName;
	}
	
	/**
	 * Lists are kept as given, not copied.
	 */
	public void setPostTasks(List<IDBTaskDefinition> pPostTasks) {
		this.mPostTasks = pPostTasks;
	}
	
	public void setPreTasks(List<IDBTaskDefinition> pPreTasks) {
		this.mPreTasks = pPreTasks;
	}
	
	/**
	 * @return the mPostTasks
	 */
	@Override
	public List<IDBTaskDefinition> getPostTasks() {
		return mPostTasks;
	}
	
	@Override
	public List<IDBTaskDefinition> getPreTasks() {
		return mPreTasks;
	}
	

}
