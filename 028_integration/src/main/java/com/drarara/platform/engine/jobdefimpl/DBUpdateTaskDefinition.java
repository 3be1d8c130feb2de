package com.drarara.platform.engine.jobdefimpl;

import com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition;

import java.util.UUID;

/**
 * A task running one statement that changes data, optionally committed right after it runs. Its
 * row count is logged as the update count.
 */
public class DBUpdateTaskDefinition extends AbstractDBTaskDefinition implements IDBUpdateTaskDefinition {

	private boolean mCommitPostExecute;

	public DBUpdateTaskDefinition(final String pName, final UUID pTaskDefinitionUUID) {
		super(pName, pTaskDefinitionUUID);
	}

	public DBUpdateTaskDefinition setCommitPostExecute(final boolean pCommitPostExecute) {
		mCommitPostExecute = pCommitPostExecute;
		return this;
	}

	@Override
	public boolean isCommitPostExecute() {
		return mCommitPostExecute;
	}

	@Override
	public boolean isInsertCounter() {
		return false;
	}

	@Override
	public boolean isUpdateCounter() {
		return true;
	}

	@Override
	public boolean isDeleteCounter() {
		return false;
	}

	@Override
	public boolean isMergeCounter() {
		return false;
	}

	@Override
	public boolean isErrorCounter() {
		return false;
	}
}
