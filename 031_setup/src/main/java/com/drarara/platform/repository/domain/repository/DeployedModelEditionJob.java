/*
 * Persistent link between a deployed model edition and an optional job definition, with the name
 * of the queue the job uses; the edition owns it and lists it in deployedModelEditionJobs.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * An integration job of a deployed model edition, run on a queue of the engine.
 */
public class DeployedModelEditionJob extends AbstractDomainSubject {

	public DeployedModelEditionJob(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Up to 128 characters; unlike DataLocationJob's queue name, no explicit column name is given.
	 */
	@MdaProp(length = 128)
	public String getQueueName() {
		return (String) get("queueName");
	}

	public void setQueueName(final String pQueueName) {
		set("queueName", pQueueName);
	}

	/**
	 * Set by DeployedModelEdition.addDeployedModelEditionJob when the job is created.
	 */
	@MdaRef(name = "DeployedModelEditionHasJobs", type = RefType.OWNERSHIP_PROP, inverse = "deployedModelEditionJobs")
	public DeployedModelEdition getDeployedModelEdition() {
		return getRef("deployedModelEdition");
	}

	public void setDeployedModelEdition(final DeployedModelEdition pDeployedModelEdition) {
		setRef("deployedModelEdition", pDeployedModelEdition);
	}

	/**
	 * Nullable, so a job may exist without a definition.
	 */
	@MdaRef(name = "DeployedModelEditionJobDefinition", type = RefType.NULLABLE_PROP, inverse = "")
	public JobDefinition getJobDefinition() {
		return getRef("jobDefinition");
	}

	public void setJobDefinition(final JobDefinition pJobDefinition) {
		setRef("jobDefinition", pJobDefinition);
	}
}
