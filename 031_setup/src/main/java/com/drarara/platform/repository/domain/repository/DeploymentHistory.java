/*
 * Persistent entry logging one deployment in a data location: when it happened and the model
 * edition's name, kept as text rather than as a reference to the edition.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;

/**
 * The record of one deployment of a model edition in a data location.
 */
public class DeploymentHistory extends AbstractDomainSubject {

	public DeploymentHistory(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public Date getDeploymentDate() {
		return (Date) get("deploymentDate");
	}

	public void setDeploymentDate(final Date pDeploymentDate) {
		set("deploymentDate", pDeploymentDate);
	}

	/**
	 * A copy of the name of up to 255 characters, so the entry is unaffected by later renaming or
	 * removal of the edition.
	 */
	@MdaProp(length = 255)
	public String getModelEditionName() {
		return (String) get("modelEditionName");
	}

	public void setModelEditionName(final String pModelEditionName) {
		set("modelEditionName", pModelEditionName);
	}

	/**
	 * Owned by the data location and listed in its deploymentHistories; a DataLocationJob can
	 * point to an entry.
	 */
	@MdaRef(name = "DataLocationHasDeploymentHistories", type = RefType.OWNERSHIP_PROP, inverse = "deploymentHistories")
	public DataLocation getDataLocation() {
		return getRef("dataLocation");
	}

	public void setDataLocation(final DataLocation pDataLocation) {
		setRef("dataLocation", pDataLocation);
	}
}
