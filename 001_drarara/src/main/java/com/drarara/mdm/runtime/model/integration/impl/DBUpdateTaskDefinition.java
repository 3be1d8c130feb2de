package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition;

/**
 * Database task changing data, with a commit flag and per-operation counters, all false by
 * default.
 */
public class DBUpdateTaskDefinition extends AbstractDBTaskDefinition implements IDBUpdateTaskDefinition {
	
	private boolean mCommitPostExecute;
	private boolean mDeleteCounter;
	private boolean mInsertCounter;
	private boolean mMergeCounter;
	private boolean mUpdateCounter;
	private boolean mErrorCounter;
	/**
	 * @see AbstractDBTaskDefinition#AbstractDBTaskDefinition(String)
	 */
	public DBUpdateTaskDefinition(String pName) {
		super(pName);
	}
	
	/**
	 * @param pCommitPostExecute the commitPostExecute to set
	 */
	public void setCommitPostExecute(boolean pCommitPostExecute) {
		this.mCommitPostExecute = pCommitPostExecute;
	}
	
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition#isCommitPostExecute()
	 */
	@Override
	public boolean isCommitPostExecute() {
		return mCommitPostExecute;
	}
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition#isDeleteCounter()
	 */
	@Override
	public boolean isDeleteCounter() {
		return mDeleteCounter;
	}
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition#isInsertCounter()
	 */
	@Override
	public boolean isInsertCounter() {
		return mInsertCounter;
	}
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition#isMergeCounter()
	 */
	@Override
	public boolean isMergeCounter() {
		return mMergeCounter;
	}
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition#isUpdateCounter()
	 */
	@Override
	public boolean isUpdateCounter() {
		return mUpdateCounter;
	}
	/**
	 * @param pDeleteCounter the deleteCounter to set
	 */
	public void setDeleteCounter(boolean pDeleteCounter) {
		this.mDeleteCounter = pDeleteCounter;
	}
	/**
	 * @param pInsertCounter the insertCounter to set
	 */
	public void setInsertCounter(boolean pInsertCounter) {
		this.mInsertCounter = pInsertCounter;
	}
	/**
	 * @param pMergeCounter the mergeCounter to set
	 */
	public void setMergeCounter(boolean pMergeCounter) {
		this.mMergeCounter = pMergeCounter;
	}
	/**
	 * @param pUpdateCounter the updateCounter to set
	 */
	public void setUpdateCounter(boolean pUpdateCounter) {
		this.mUpdateCounter = pUpdateCounter;
	}
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition#isErrorCounter()
	 */
	@Override
	public boolean isErrorCounter() {
		return mErrorCounter;
	}

	/**
	 * @param pErrorCounter the errorCounter to set
	 */
	public void setErrorCounter(boolean pErrorCounter) {
		this.mErrorCounter = pErrorCounter;
	}
	
}
