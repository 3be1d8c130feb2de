package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A job installing a deployed model edition in its data location.
 */
public class DataLocationJob extends AbstractDomainSubject {

	public DataLocationJob(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "DataLocationHasJobs", type = RefType.OWNERSHIP_PROP, inverse = "dataLocationJobs")
	public DataLocation getDataLocation() {
		return getRef("dataLocation");
	}

	public void setDataLocation(final DataLocation pDataLocation) {
		setRef("dataLocation", pDataLocation);
	}

	@MdaRef(name = "DataLocationJobDefinition", type = RefType.NULLABLE_PROP, inverse = "")
	public JobDefinition getJobDefinition() {
		return getRef("jobDefinition");
	}

	public void setJobDefinition(final JobDefinition pJobDefinition) {
		setRef("jobDefinition", pJobDefinition);
	}
}
