package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task running one SQL statement: DDL, an update (committed after it runs, if asked) or a query.
 */
public class DBTaskDefinition extends AbstractTaskDefinition {

	public DBTaskDefinition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(column = "SQLTEXT", lob = true)
	public String getSql() {
		return (String) get("sql");
	}

	public void setSql(final String pSql) {
		set("sql", pSql);
	}

	@MdaProp
	public DBTaskType getDbTaskType() {
		return (DBTaskType) get("dbTaskType");
	}

	public void setDbTaskType(final DBTaskType pDbTaskType) {
		set("dbTaskType", pDbTaskType);
	}

	@MdaProp
	public boolean isCommitPostExecute() {
		return Boolean.TRUE.equals(get("commitPostExecute"));
	}

	public void setCommitPostExecute(final boolean pCommitPostExecute) {
		set("commitPostExecute", pCommitPostExecute);
	}
}
