package com.drarara.platform.engine.jobdefimpl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;

import java.util.UUID;

/**
 * A task of an engine job running one SQL statement, identified by a UUID. The setters return the
 * task, so a task can be built in one expression.
 */
public abstract class AbstractDBTaskDefinition implements IDBTaskDefinition {

	private final String mName;
	private final UUID mTaskDefinitionUUID;
	private String mSQL;
	private String mExecuteWhenCondition;
	private String mPostExecuteAction;
	private boolean mErrorOK;

	protected AbstractDBTaskDefinition(final String pName, final UUID pTaskDefinitionUUID) {
		mName = pName;
		mTaskDefinitionUUID = pTaskDefinitionUUID;
	}

	public UUID getTaskDefinitionUUID() {
		return mTaskDefinitionUUID;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getSQL() {
		return mSQL;
	}

	public AbstractDBTaskDefinition setSQL(final String pSQL) {
		mSQL = pSQL;
		return this;
	}

	@Override
	public String getExecuteWhenCondition() {
		return mExecuteWhenCondition;
	}

	public AbstractDBTaskDefinition setExecuteWhenCondition(final String pCondition) {
		mExecuteWhenCondition = pCondition;
		return this;
	}

	@Override
	public String getPostExecuteAction() {
		return mPostExecuteAction;
	}

	public AbstractDBTaskDefinition setPostExecuteAction(final String pPostExecuteAction) {
		mPostExecuteAction = pPostExecuteAction;
		return this;
	}

	@Override
	public boolean isErrorOK() {
		return mErrorOK;
	}

	public AbstractDBTaskDefinition setErrorOK(final boolean pErrorOK) {
		mErrorOK = pErrorOK;
		return this;
	}
}
