/*
 * One edition of a DataBranch, which owns it through DataBranchHasDataEditions. The edition must
 * point to a DeployedModelEdition. The helper methods walk edition to branch to location to supply
 * candidates, the branch ID, the location name and the display name. Each walk throws if the
 * branch, or for the location methods the location, is unset.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.List;

/**
 * An edition of data of a data branch, deployed with one model edition.
 */
public class DataEdition extends AbstractDomainSubject {

	public DataEdition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * An unset edition ID reads as 0.
	 */
	@MdaProp
	public long getEditionID() {
		return (get("editionID") == null ? 0L : ((Number) get("editionID")).longValue());
	}

	public void setEditionID(final long pEditionID) {
		set("editionID", pEditionID);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp
	public DataEditionStatus getStatus() {
		return (DataEditionStatus) get("status");
	}

	public void setStatus(final DataEditionStatus pStatus) {
		set("status", pStatus);
	}

	@MdaRef(name = "DataBranchHasDataEditions", type = RefType.OWNERSHIP_PROP, inverse = "dataEditions")
	public DataBranch getDataBranch() {
		return getRef("dataBranch");
	}

	public void setDataBranch(final DataBranch pDataBranch) {
		setRef("dataBranch", pDataBranch);
	}

	/**
	 * A mandatory reference; the deployed model edition lists this edition as one of its
	 * usedInDataEditions.
	 */
	@MdaRef(name = "DataEditionUsesDeployedModelEdition", type = RefType.MANDATORY_PROP, inverse = "usedInDataEditions")
	public DeployedModelEdition getDeployedModelEdition() {
		return getRef("deployedModelEdition");
	}

	public void setDeployedModelEdition(final DeployedModelEdition pDeployedModelEdition) {
		setRef("deployedModelEdition", pDeployedModelEdition);
	}

	/**
	 * @return the model editions deployed in the data location of this edition
	 */
	public List<DeployedModelEdition> getDeployedModelEditionCandidates() {
		// Returns the data location's own list of deployed model editions, so the candidates are
		// limited to what that location deploys.
		return getDataBranch().getDataLocation().getDeployedModelEditions();
	}

	/**
	 * Delegates to the owning branch; it throws when no branch is set.
	 */
	public long getBranchID() {
		return getDataBranch().getBranchID();
	}

	/**
	 * @return the name of the data location of this edition
	 */
	public String getDataLocationName() {
		return getDataBranch().getDataLocation().getName();
	}

	/**
	 * "Location [branch.edition]", for example "CustomerHub [0.2]".
	 */
	@Override
	public String getDisplayName() {
		// A null location name is printed as "null" by the string concatenation rather than
		// causing an error.
		return getDataLocationName() + " [" + getBranchID() + "." + getEditionID() + "]";
	}
}
