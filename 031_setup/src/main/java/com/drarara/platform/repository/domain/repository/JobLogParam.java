/*
 * Domain record that copies one job parameter into the log of one execution: name, JobParamType
 * and text value, with the same 128- and 4000-character lengths as JobInstanceParam. The JobLog
 * owns it, and the log's "jobLogParams" list is declared as the inverse of that reference.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The value a job parameter had for one execution.
 */
public class JobLogParam extends AbstractDomainSubject {

	public JobLogParam(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getParamName() {
		return (String) get("paramName");
	}

	public void setParamName(final String pParamName) {
		set("paramName", pParamName);
	}

	/**
	 * The type is kept beside the text so the value can be read back as the kind it was, for
	 * example DATE or DECIMAL.
	 */
	@MdaProp
	public JobParamType getParamType() {
		return (JobParamType) get("paramType");
	}

	public void setParamType(final JobParamType pParamType) {
		set("paramType", pParamType);
	}

	@MdaProp(length = 4000)
	public String getParamValue() {
		return (String) get("paramValue");
	}

	public void setParamValue(final String pParamValue) {
		set("paramValue", pParamValue);
	}

	@MdaRef(name = "JobLogHasParams", type = RefType.OWNERSHIP_PROP, inverse = "jobLogParams")
	public JobLog getJobLog() {
		return getRef("jobLog");
	}

	public void setJobLog(final JobLog pJobLog) {
		setRef("jobLog", pJobLog);
	}
}
