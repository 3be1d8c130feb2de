/*
 * Domain record of one job instance: a mandatory link to its job definition, plus its parameters
 * and execution logs, each read as a reference list. The three add methods all lead to the typed
 * one. It builds a JobInstanceParam in this instance's object manager, fills in name, type and
 * text value, and points the parameter back at this instance.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.List;

/**
 * A job definition with parameter values, as submitted to the engine; its executions are logged.
 */
public class JobInstance extends AbstractDomainSubject {

	public JobInstance(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 255)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	/**
	 * Declared mandatory, unlike the nullable load-to-branch link; the definition's "jobInstances"
	 * list is declared as its inverse.
	 */
	@MdaRef(name = "JobInstanceOfJobDefinition", type = RefType.MANDATORY_PROP, inverse = "jobInstances")
	public JobDefinition getJobDefinition() {
		return getRef("jobDefinition");
	}

	public void setJobDefinition(final JobDefinition pJobDefinition) {
		setRef("jobDefinition", pJobDefinition);
	}

	public List<JobInstanceParam> getJobInstanceParams() {
		return getRefList("jobInstanceParams");
	}

	public List<JobLog> getJobLogs() {
		return getRefList("jobLogs");
	}

	/**
	 * Adds a number parameter.
	 */
	public JobInstanceParam addJobInstanceParam(final String pName, final long pValue) {
		// Numbers are stored as decimal text tagged LONG, so 42 becomes "42"; Long.toString never
		// yields null.
		return addJobInstanceParam(pName, JobParamType.LONG, Long.toString(pValue));
	}

	/**
	 * Adds a text parameter.
	 */
	public JobInstanceParam addJobInstanceParam(final String pName, final String pValue) {
		return addJobInstanceParam(pName, JobParamType.STRING, pValue);
	}

	public JobInstanceParam addJobInstanceParam(final String pName, final JobParamType pType, final String pValue) {
		final JobInstanceParam param = new JobInstanceParam(getObjMgr());
		param.setParamName(pName);
		param.setParamType(pType);
		param.setParamValue(pValue);
		// Only the parameter's own reference is set, and nothing is appended to
		// getJobInstanceParams() here; that list is declared as the inverse of this reference.
		param.setJobInstance(this);
		return param;
	}
}
