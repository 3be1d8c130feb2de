/*
 * Domain record of one integration load, adding to the submittable load base the kind of load and
 * the data branch it loads into. The kind is stored in column LOAD_TYPE as an IntegrationLoadType
 * value. The batches that integrate the load are read back as the "integrationBatches" reference
 * list.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.List;

/**
 * A load of data into a data branch, integrated by the batches submitted for it.
 */
public class IntegrationLoad extends SubmittableLoad {

	public IntegrationLoad(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(column = "LOAD_TYPE")
	public IntegrationLoadType getLoadType() {
		return (IntegrationLoadType) get("loadType");
	}

	public void setLoadType(final IntegrationLoadType pLoadType) {
		set("loadType", pLoadType);
	}

	/**
	 * Nullable, so a load may exist without a branch; the branch's "integrationLoads" list is
	 * declared as its inverse.
	 */
	@MdaRef(name = "DataBranchHasIntegrationLoads", type = RefType.NULLABLE_REF, inverse = "integrationLoads")
	public DataBranch getDataBranch() {
		return getRef("dataBranch");
	}

	public void setDataBranch(final DataBranch pDataBranch) {
		setRef("dataBranch", pDataBranch);
	}

	public List<IntegrationBatch> getIntegrationBatches() {
		return getRefList("integrationBatches");
	}
}
