package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;

/**
 * Base for tasks running one SQL statement; the SQL is null until setSQL is called.
 */
public abstract class AbstractDBTaskDefinition extends AbstractTaskDefinition implements IDBTaskDefinition {

	/** The SQL to execute */
	private String mSQL;
	
	/**
	 * @see AbstractTaskDefinition#AbstractTaskDefinition(String)
	 */
	public AbstractDBTaskDefinition(String pName) {
		super(pName);
	}

	/**
	 * @param pSQL the SQL to set
	 */
	public void setSQL(String pSQL) {
		this.mSQL = pSQL;
	}

	/**
	 * @see com.drarara.mdm.runtime.model.integration.IDBTaskDefinition#getSQL()
	 */
	@Override
	public String getSQL() {
		return mSQL;
	}

	
}
