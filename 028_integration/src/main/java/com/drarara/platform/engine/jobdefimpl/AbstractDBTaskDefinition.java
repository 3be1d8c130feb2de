package com.drarara.platform.engine.jobdefimpl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;

import java.util.UUID;

/**
 * A task of an engine job running one SQL statement, identified by a UUID. The setters return the
 * task.
 */
public abstract class AbstractDBTaskDefinition extends AbstractEngineTaskDefinition implements IDBTaskDefinition {

	private String mSQL;

	protected AbstractDBTaskDefinition(final String pName, final UUID pTaskDefinitionUUID) {
		super(pName, pTaskDefinitionUUID);
	}

	@Override
	public String getSQL() {
		return mSQL;
	}

	/**
	 * In a chain, call this before the setters of AbstractEngineTaskDefinition: they return the
	 * wider type, which has no setSQL.
	 */
	public AbstractDBTaskDefinition setSQL(final String pSQL) {
		mSQL = pSQL;
		return this;
	}
}
