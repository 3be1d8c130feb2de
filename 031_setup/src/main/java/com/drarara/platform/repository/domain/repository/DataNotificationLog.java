/*
 * Persistent record of one run of a data notification: the job-log status of the run, the low and
 * high batch IDs it covered, a free-text message and the time it ran. It is owned by the
 * notification whose instances list holds it.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.core.domain.JobLogStatus;

import java.util.Date;

/**
 * One execution of a data notification, over a range of batches.
 */
public class DataNotificationLog extends AbstractDomainSubject {

	public DataNotificationLog(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public JobLogStatus getExecutionStatus() {
		return (JobLogStatus) get("executionStatus");
	}

	public void setExecutionStatus(final JobLogStatus pExecutionStatus) {
		set("executionStatus", pExecutionStatus);
	}

	/**
	 * A boxed Long, so a run may lack a lower bound; the two bounds are stored independently, and
	 * nothing here keeps low at or below high.
	 */
	@MdaProp
	public Long getLowBatchID() {
		return (Long) get("lowBatchID");
	}

	public void setLowBatchID(final Long pLowBatchID) {
		set("lowBatchID", pLowBatchID);
	}

	/**
	 * DataNotification.getSortedInstances orders runs by this value, putting nulls first.
	 */
	@MdaProp
	public Long getHighBatchID() {
		return (Long) get("highBatchID");
	}

	public void setHighBatchID(final Long pHighBatchID) {
		set("highBatchID", pHighBatchID);
	}

	/**
	 * Marked as a large object, so unlike the bounded text fields it has no declared length.
	 */
	@MdaProp(lob = true)
	public String getMessage() {
		return (String) get("message");
	}

	public void setMessage(final String pMessage) {
		set("message", pMessage);
	}

	@MdaProp
	public Date getExecutionTimestamp() {
		return (Date) get("executionTimestamp");
	}

	public void setExecutionTimestamp(final Date pExecutionTimestamp) {
		set("executionTimestamp", pExecutionTimestamp);
	}

	/**
	 * The inverse name instances is the list that DataNotification.getInstances reads.
	 */
	@MdaRef(name = "DataNotificationHasInstances", type = RefType.OWNERSHIP_PROP, inverse = "instances")
	public DataNotification getDataNotification() {
		return getRef("dataNotification");
	}

	public void setDataNotification(final DataNotification pDataNotification) {
		setRef("dataNotification", pDataNotification);
	}
}
