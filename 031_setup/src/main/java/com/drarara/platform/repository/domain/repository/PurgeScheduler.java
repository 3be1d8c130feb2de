/*
 * Persists a purge schedule as an object-manager domain subject: a cron type, a cron expression,
 * an active flag and an optional data branch. Each accessor reads or writes one named property
 * through the inherited get, set, getRef and setRef.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * When the data branches of a data location are purged.
 */
public class PurgeScheduler extends AbstractDomainSubject {

	public PurgeScheduler(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(column = "CRON_TYPE")
	public int getCronType() {
		// An unset cron type reads as 0. Any other stored Number is narrowed with intValue, so a
		// long or decimal value is cut to an int.
		return (get("cronType") == null ? 0 : ((Number) get("cronType")).intValue());
	}

	public void setCronType(final int pCronType) {
		set("cronType", pCronType);
	}

	@MdaProp(column = "CRON_EXPRESSION", length = 128)
	public String getCronExpression() {
		return (String) get("cronExpression");
	}

	public void setCronExpression(final String pCronExpression) {
		set("cronExpression", pCronExpression);
	}

	@MdaProp
	public boolean isActive() {
		// Only a stored Boolean.TRUE counts as active. Null, an unset value or any other object
		// reads as false.
		return Boolean.TRUE.equals(get("active"));
	}

	public void setActive(final boolean pActive) {
		set("active", pActive);
	}

	@MdaRef(name = "PurgeSchedulerDataBranch", type = RefType.NULLABLE_REF, inverse = "")
	public DataBranch getDataBranch() {
		return getRef("dataBranch");
	}

	public void setDataBranch(final DataBranch pDataBranch) {
		setRef("dataBranch", pDataBranch);
	}
}
