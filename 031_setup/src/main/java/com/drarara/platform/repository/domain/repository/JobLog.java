/*
 * Domain record of one execution of a job instance: name, status, message, start and end dates,
 * and the counts of selected, inserted, updated, merged, deleted, errored and total rows. The
 * counts are boxed Long values mapped to columns such as INSERT_COUNT, so they can hold null as
 * well as numbers. The job instance owns the log. The log holds that execution's parameter values
 * and task logs as reference lists. getJobDefinition reaches the definition through the instance.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.core.domain.JobLogStatus;

import java.util.Date;
import java.util.List;

/**
 * The log of one execution of a job instance.
 */
public class JobLog extends AbstractDomainSubject {

	public JobLog(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 255)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public JobLogStatus getStatus() {
		return (JobLogStatus) get("status");
	}

	public void setStatus(final JobLogStatus pStatus) {
		set("status", pStatus);
	}

	/**
	 * Marked lob, so the message is stored as a large object rather than with a fixed length like
	 * the 255-character name.
	 */
	@MdaProp(lob = true)
	public String getMessage() {
		return (String) get("message");
	}

	public void setMessage(final String pMessage) {
		set("message", pMessage);
	}

	@MdaProp(column = "START_DATE")
	public Date getStartDate() {
		return (Date) get("startDate");
	}

	public void setStartDate(final Date pStartDate) {
		set("startDate", pStartDate);
	}

	@MdaProp(column = "END_DATE")
	public Date getEndDate() {
		return (Date) get("endDate");
	}

	public void setEndDate(final Date pEndDate) {
		set("endDate", pEndDate);
	}

	/**
	 * The getter returns a Long, so code that unboxes a count to long or adds counts together
	 * throws NullPointerException when the stored value is null.
	 */
	@MdaProp(column = "SELECT_COUNT")
	public Long getSelectCount() {
		return (Long) get("selectCount");
	}

	public void setSelectCount(final Long pSelectCount) {
		set("selectCount", pSelectCount);
	}

	@MdaProp(column = "INSERT_COUNT")
	public Long getInsertCount() {
		return (Long) get("insertCount");
	}

	public void setInsertCount(final Long pInsertCount) {
		set("insertCount", pInsertCount);
	}

	@MdaProp(column = "UPDATE_COUNT")
	public Long getUpdateCount() {
		return (Long) get("updateCount");
	}

	public void setUpdateCount(final Long pUpdateCount) {
		set("updateCount", pUpdateCount);
	}

	@MdaProp(column = "MERGE_COUNT")
	public Long getMergeCount() {
		return (Long) get("mergeCount");
	}

	public void setMergeCount(final Long pMergeCount) {
		set("mergeCount", pMergeCount);
	}

	@MdaProp(column = "DELETE_COUNT")
	public Long getDeleteCount() {
		return (Long) get("deleteCount");
	}

	public void setDeleteCount(final Long pDeleteCount) {
		set("deleteCount", pDeleteCount);
	}

	@MdaProp(column = "ERROR_COUNT")
	public Long getErrorCount() {
		return (Long) get("errorCount");
	}

	public void setErrorCount(final Long pErrorCount) {
		set("errorCount", pErrorCount);
	}

	@MdaProp(column = "ROW_COUNT")
	public Long getRowCount() {
		return (Long) get("rowCount");
	}

	public void setRowCount(final Long pRowCount) {
		set("rowCount", pRowCount);
	}

	@MdaRef(name = "JobInstanceHasJobLogs", type = RefType.OWNERSHIP_PROP, inverse = "jobLogs")
	public JobInstance getJobInstance() {
		return getRef("jobInstance");
	}

	public void setJobInstance(final JobInstance pJobInstance) {
		setRef("jobInstance", pJobInstance);
	}

	public List<JobLogParam> getJobLogParams() {
		return getRefList("jobLogParams");
	}

	/**
	 * The task logs of this execution, with every task kind held in one list under the abstract
	 * type.
	 */
	public List<AbstractTaskLog> getTaskLogs() {
		return getRefList("taskLogs");
	}

	/**
	 * Two hops with no null check: a log with no job instance throws NullPointerException here;
	 * otherwise it returns whatever the instance's definition reference holds.
	 */
	public JobDefinition getJobDefinition() {
		return getJobInstance().getJobDefinition();
	}
}
