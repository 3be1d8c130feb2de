/*
 * Marks a SQL task as DDL through its interface; it adds no state, and its name, id and SQL come
 * from the parent classes.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.mdm.runtime.model.integration.IDBDDLTaskDefinition;

import java.util.UUID;

/**
 * A task running one DDL statement.
 */
public class DBDDLTaskDefinition extends AbstractDBTaskDefinition implements IDBDDLTaskDefinition {

	public DBDDLTaskDefinition(final String pName, final UUID pTaskDefinitionUUID) {
		super(pName, pTaskDefinitionUUID);
	}
}
