/*
 * Persistent record that a model edition is deployed in a data location, with the deployment date,
 * the data editions that use it and the integration jobs created for it. New jobs are linked to it
 * through their own owning reference, and its display name is taken from the model edition.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.List;

/**
 * A model edition deployed in a data location.
 */
public class DeployedModelEdition extends AbstractDomainSubject {

	public DeployedModelEdition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public Date getDeploymentDate() {
		return (Date) get("deploymentDate");
	}

	public void setDeploymentDate(final Date pDeploymentDate) {
		set("deploymentDate", pDeploymentDate);
	}

	@MdaRef(name = "DataLocationHasDeployedModelEditions", type = RefType.OWNERSHIP_PROP, inverse = "deployedModelEditions")
	public DataLocation getDataLocation() {
		return getRef("dataLocation");
	}

	public void setDataLocation(final DataLocation pDataLocation) {
		setRef("dataLocation", pDataLocation);
	}

	/**
	 * Mandatory reference declared with no inverse name; getDisplayName relies on it being set.
	 */
	@MdaRef(name = "DeployedModelEditionOfModelEdition", type = RefType.MANDATORY_PROP, inverse = "")
	public ModelEdition getModelEdition() {
		return getRef("modelEdition");
	}

	public void setModelEdition(final ModelEdition pModelEdition) {
		setRef("modelEdition", pModelEdition);
	}

	/**
	 * Data editions using this deployment, read by name from the inherited reference store.
	 */
	public List<DataEdition> getUsedInDataEditions() {
		return getRefList("usedInDataEditions");
	}

	public List<DeployedModelEditionJob> getDeployedModelEditionJobs() {
		return getRefList("deployedModelEditionJobs");
	}

	/**
	 * Creates a new DeployedModelEditionJob of this DeployedModelEdition.
	 */
	public DeployedModelEditionJob addDeployedModelEditionJob() {
		// The job shares this object's manager and joins deployedModelEditionJobs through its
		// owning reference.
		final DeployedModelEditionJob child = new DeployedModelEditionJob(getObjMgr());
		child.setDeployedModelEdition(this);
		return child;
	}

	@Override
	public String getDisplayName() {
		// Calls through the model edition with no null check, so it throws NullPointerException if
		// that mandatory reference is unset.
		return getModelEdition().getDisplayName();
	}
}
