/*
 * Persistent record of a job attached to a data location. It stores a queue name and links the
 * location that owns it, an optional job definition and an optional deployment history entry.
 * Every value is kept in the inherited property store under a string key, and the display name
 * comes from the job definition when one is set.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A job of a data location: one that installs a deployed model edition, or an integration job run in a queue.
 */
public class DataLocationJob extends AbstractDomainSubject {

	public DataLocationJob(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mapped to column QUEUE_NAME and limited to 128 characters; the cast fails if the stored
	 * value is not a String.
	 */
	@MdaProp(column = "QUEUE_NAME", length = 128)
	public String getQueueName() {
		return (String) get("queueName");
	}

	public void setQueueName(final String pQueueName) {
		set("queueName", pQueueName);
	}

	@MdaRef(name = "DataLocationHasJobs", type = RefType.OWNERSHIP_PROP, inverse = "dataLocationJobs")
	public DataLocation getDataLocation() {
		return getRef("dataLocation");
	}

	public void setDataLocation(final DataLocation pDataLocation) {
		setRef("dataLocation", pDataLocation);
	}

	/**
	 * Nullable and declared with an empty inverse name, so the job can exist without a definition.
	 */
	@MdaRef(name = "DataLocationJobDefinition", type = RefType.NULLABLE_PROP, inverse = "")
	public JobDefinition getJobDefinition() {
		return getRef("jobDefinition");
	}

	public void setJobDefinition(final JobDefinition pJobDefinition) {
		setRef("jobDefinition", pJobDefinition);
	}

	/**
	 * Nullable reference to the DeploymentHistory entry this job is tied to, also declared with no
	 * inverse name.
	 */
	@MdaRef(name = "DataLocationJobDeployment", type = RefType.NULLABLE_REF, inverse = "")
	public DeploymentHistory getDeploymentHistory() {
		return getRef("deploymentHistory");
	}

	public void setDeploymentHistory(final DeploymentHistory pDeploymentHistory) {
		setRef("deploymentHistory", pDeploymentHistory);
	}

	/**
	 * @return the name of its job definition
	 */
	@Override
	public String getDisplayName() {
		// With no job definition linked, this falls back to the inherited display name; otherwise
		// it returns the definition's name, even if that name is null.
		return getJobDefinition() == null ? super.getDisplayName() : getJobDefinition().getName();
	}
}
