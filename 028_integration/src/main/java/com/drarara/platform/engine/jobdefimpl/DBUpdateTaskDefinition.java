package com.drarara.platform.engine.jobdefimpl;

import com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition;

import java.util.UUID;

/**
 * A task running one statement that changes data, optionally committed right after it runs. Its
 * row count is logged as the counts it is flagged for, the update count unless set otherwise.
 */
public class DBUpdateTaskDefinition extends AbstractDBTaskDefinition implements IDBUpdateTaskDefinition {

	/**
	 * Off by default, so the statement is not committed right after it runs unless this is set.
	 */
	private boolean mCommitPostExecute;
	private boolean mInsertCounter;
	/**
	 * On by default, with the other counters off, so a task whose counters are never set logs its
	 * rows as updates.
	 */
	private boolean mUpdateCounter = true;
	private boolean mDeleteCounter;
	private boolean mMergeCounter;
	private boolean mErrorCounter;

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

	/**
	 * Sets the counts that the task's rows are logged as.
	 */
	public DBUpdateTaskDefinition setCounters(final boolean pInsert, final boolean pUpdate, final boolean pDelete,
			final boolean pMerge, final boolean pError) {
		// All five flags are replaced, and several may be on at once. For example,
		// setCounters(true, false, false, false, false) logs the rows as inserts only.
		mInsertCounter = pInsert;
		mUpdateCounter = pUpdate;
		mDeleteCounter = pDelete;
		mMergeCounter = pMerge;
		mErrorCounter = pError;
		return this;
	}

	@Override
	public boolean isInsertCounter() {
		return mInsertCounter;
	}

	@Override
	public boolean isUpdateCounter() {
		return mUpdateCounter;
	}

	@Override
	public boolean isDeleteCounter() {
		return mDeleteCounter;
	}

	@Override
	public boolean isMergeCounter() {
		return mMergeCounter;
	}

	@Override
	public boolean isErrorCounter() {
		return mErrorCounter;
	}
}
