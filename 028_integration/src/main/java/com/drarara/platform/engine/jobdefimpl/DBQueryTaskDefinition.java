package com.drarara.platform.engine.jobdefimpl;

import com.drarara.mdm.runtime.model.integration.IDBQueryTaskDefinition;

import java.util.UUID;

/**
 * A task running one query; the rows it reads are counted.
 */
public class DBQueryTaskDefinition extends AbstractDBTaskDefinition implements IDBQueryTaskDefinition {

	public DBQueryTaskDefinition(final String pName, final UUID pTaskDefinitionUUID) {
		super(pName, pTaskDefinitionUUID);
	}

	@Override
	public boolean isSelectCounter() {
		// Always true: a query's rows are counted as selected rows, and this cannot be configured.
		return true;
	}
}
