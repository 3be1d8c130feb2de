/*
 * Database task for DDL statements that adds nothing to the inherited SQL, name, condition and
 * error settings.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBDDLTaskDefinition;

public class DBDDLTaskDefinition extends AbstractDBTaskDefinition implements IDBDDLTaskDefinition {

	/**
	 * @see AbstractDBTaskDefinition#AbstractDBTaskDefinition(String)
	 */
	public DBDDLTaskDefinition(String pName) {
		super(pName);
	}

}
