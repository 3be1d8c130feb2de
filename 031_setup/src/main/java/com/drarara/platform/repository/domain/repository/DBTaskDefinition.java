/*
 * A job task that runs a SQL statement stored as a LOB in column SQLTEXT, with a DBTaskType saying
 * whether it is DDL, an update or a query. A commitPostExecute flag and five counter flags
 * complete it. Every flag reads as false when unset.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task running one SQL statement: DDL, an update (committed after it runs, if asked, and with the
 * counts that its rows are logged as) or a query.
 */
public class DBTaskDefinition extends AbstractTaskDefinition {

	public DBTaskDefinition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Stored in column SQLTEXT as a LOB, so its length is not capped here.
	 */
	@MdaProp(column = "SQLTEXT", lob = true)
	public String getSql() {
		return (String) get("sql");
	}

	public void setSql(final String pSql) {
		set("sql", pSql);
	}

	/**
	 * Returns null when no type has been set.
	 */
	@MdaProp
	public DBTaskType getDbTaskType() {
		return (DBTaskType) get("dbTaskType");
	}

	public void setDbTaskType(final DBTaskType pDbTaskType) {
		set("dbTaskType", pDbTaskType);
	}

	/**
	 * A stored null reads as false, so no commit is requested by default.
	 */
	@MdaProp
	public boolean isCommitPostExecute() {
		return Boolean.TRUE.equals(get("commitPostExecute"));
	}

	public void setCommitPostExecute(final boolean pCommitPostExecute) {
		set("commitPostExecute", pCommitPostExecute);
	}

	/**
	 * The insert, update, delete, merge and error flags mirror the INSERT_COUNT, UPDATE_COUNT,
	 * DELETE_COUNT, MERGE_COUNT and ERROR_COUNT columns of AbstractTaskLog. Each flag reads as
	 * false when unset.
	 */
	@MdaProp
	public boolean isInsertCounter() {
		return Boolean.TRUE.equals(get("insertCounter"));
	}

	public void setInsertCounter(final boolean pInsertCounter) {
		set("insertCounter", pInsertCounter);
	}

	@MdaProp
	public boolean isUpdateCounter() {
		return Boolean.TRUE.equals(get("updateCounter"));
	}

	public void setUpdateCounter(final boolean pUpdateCounter) {
		set("updateCounter", pUpdateCounter);
	}

	@MdaProp
	public boolean isDeleteCounter() {
		return Boolean.TRUE.equals(get("deleteCounter"));
	}

	public void setDeleteCounter(final boolean pDeleteCounter) {
		set("deleteCounter", pDeleteCounter);
	}

	@MdaProp
	public boolean isMergeCounter() {
		return Boolean.TRUE.equals(get("mergeCounter"));
	}

	public void setMergeCounter(final boolean pMergeCounter) {
		set("mergeCounter", pMergeCounter);
	}

	@MdaProp
	public boolean isErrorCounter() {
		return Boolean.TRUE.equals(get("errorCounter"));
	}

	public void setErrorCounter(final boolean pErrorCounter) {
		set("errorCounter", pErrorCounter);
	}
}
