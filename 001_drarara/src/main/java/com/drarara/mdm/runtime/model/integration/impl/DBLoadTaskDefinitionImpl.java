/*
 * Database load task definition that holds, beyond the inherited SQL and task settings, an output
 * SQL, input and output connection names, fetch and batch sizes, a commit-after-execute flag and
 * six counter flags. It is a plain settable holder: every setter stores its argument as given,
 * without checks, so whatever runs the task must cope with missing or unusual values.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.DBLoadTaskDefinition;

public class DBLoadTaskDefinitionImpl extends AbstractDBTaskDefinition implements DBLoadTaskDefinition {
	
	/**
	 * @see AbstractDBTaskDefinition#AbstractDBTaskDefinition(String)
	 */
	public DBLoadTaskDefinitionImpl(String pName) {
		super(pName);
	}
	
	/**
	 * Kept apart from the inherited SQL, so the task carries two statements, returned by getSQL
	 * and getOutputSql.
	 */
	private String outputSql;
	private boolean commitPostExecute;
	private boolean updateCounter;
	/**
	 * The two connection names are stored separately, so input and output may name different
	 * connections.
	 */
	private String inputConnectionName;
	private String outputConnectionName;
	/**
	 * Boxed Integer rather than int, so these stay null until set and a caller can tell unset from
	 * zero.
	 */
	private Integer fetchSize;
	private Integer batchSize;
	/**
	 * Counter and commit flags default to false until their setters are called.
	 */
	private boolean deleteCounter;
	private boolean errorCounter;
	private boolean insertCounter;
	private boolean mergeCounter;
	private boolean selectCounter;
	
	@Override
	public String getOutputSql() {
		return outputSql;
	}
	@Override
	public Integer getFetchSize() {
		return fetchSize;
	}
	@Override
	public Integer getBatchSize() {
		return batchSize;
	}
	@Override
	public boolean isCommitPostExecute() {
		return commitPostExecute;
	}
	@Override
	public boolean isUpdateCounter() {
		return updateCounter;
	}
	@Override
	public String getInputConnectionName() {
		return inputConnectionName;
	}
	@Override
	public String getOutputConnectionName() {
		return outputConnectionName;
	}
	@Override
	public boolean isSelectCounter() {
		return selectCounter;
	}
	@Override
	public boolean isDeleteCounter() {
		return deleteCounter;
	}
	@Override
	public boolean isErrorCounter() {
		return errorCounter;
	}
	@Override
	public boolean isInsertCounter() {
		return insertCounter;
	}
	@Override
	public boolean isMergeCounter() {
		return mergeCounter;
	}
	public void setCommitPostExecute(boolean commitPostExecute) {
		this.commitPostExecute = commitPostExecute;
	}
	public void setDeleteCounter(boolean deleteCounter) {
		this.deleteCounter = deleteCounter;
	}
	public void setErrorCounter(boolean errorCounter) {
		this.errorCounter = errorCounter;
	}
	public void setInsertCounter(boolean insertCounter) {
		this.insertCounter = insertCounter;
	}
	public void setMergeCounter(boolean mergeCounter) {
		this.mergeCounter = mergeCounter;
	}
	public void setUpdateCounter(boolean updateCounter) {
		this.updateCounter = updateCounter;
	}
	public void setOutputSql(String outputSql) {
		this.outputSql = outputSql;
	}
	public void setFetchSize(Integer fetchSize) {
		this.fetchSize = fetchSize;
	}
	public void setBatchSize(Integer batchSize) {
		this.batchSize = batchSize;
	}
	public void setInputConnectionName(String inputConnectionName) {
		this.inputConnectionName = inputConnectionName;
	}
	public void setOutputConnectionName(String outputConnectionName) {
		this.outputConnectionName = outputConnectionName;
	}
	public void setSelectCounter(boolean selectCounter) {
		this.selectCounter = selectCounter;
	}
	
	
	
	
	
	
	
	
}
