/*
 * Database query task that adds only a select-counter flag, false by default, to the inherited SQL
 * and task settings.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBQueryTaskDefinition;

public class DBQueryTaskDefinition extends AbstractDBTaskDefinition implements IDBQueryTaskDefinition {
	
	/**
	 * Primitive boolean, so an unset flag reads as false rather than null.
	 */
	private boolean mSelectCounter;
	
	/**
	 * @see AbstractDBTaskDefinition#AbstractDBTaskDefinition(String)
	 */
	public DBQueryTaskDefinition(String pName) {
		super(pName);
	}
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IDBQueryTaskDefinition#isSelectCounter()
	 */
	@Override
	public boolean isSelectCounter() {
		return mSelectCounter;
	}
	/**
	 * @param pSelectCounter the selectCounter to set
	 */
	public void setSelectCounter(boolean pSelectCounter) {
		this.mSelectCounter = pSelectCounter;
	}
	
	
}
