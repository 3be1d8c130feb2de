/*
 * Abstract base for data loads, mapped to table MTA_INTEG_LOAD. Each property is stored by name
 * through the inherited get and set. Every load is owned by a DataLocation through the
 * DataLocationHasLoads reference, whose inverse list DataLocation reads as abstractLoads.
 * ContinuousLoad reaches this class through IntegrationLoad.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.core.domain.LoadStatus;

import java.util.Date;

/**
 * A load of data into a data location.
 */
@MdaClass(table = "MTA_INTEG_LOAD")
public abstract class AbstractLoad extends AbstractDomainSubject {

	public AbstractLoad(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * An unset ID reads as 0, so a new load and a load whose ID is 0 look the same. The Number
	 * cast accepts any numeric type the store returns.
	 */
	@MdaProp
	public long getLoadID() {
		return (get("loadID") == null ? 0L : ((Number) get("loadID")).longValue());
	}

	public void setLoadID(final long pLoadID) {
		set("loadID", pLoadID);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp
	public LoadStatus getStatus() {
		return (LoadStatus) get("status");
	}

	public void setStatus(final LoadStatus pStatus) {
		set("status", pStatus);
	}

	@MdaProp(column = "SUBMIT_DATE")
	public Date getSubmitDate() {
		return (Date) get("submitDate");
	}

	public void setSubmitDate(final Date pSubmitDate) {
		set("submitDate", pSubmitDate);
	}

	/**
	 * Setting the owner places the load in that location's abstractLoads list.
	 * DataLocation.removeAbstractLoad deletes the load itself through remove.
	 */
	@MdaRef(name = "DataLocationHasLoads", type = RefType.OWNERSHIP_PROP, inverse = "abstractLoads")
	public DataLocation getDataLocation() {
		return getRef("dataLocation");
	}

	public void setDataLocation(final DataLocation pDataLocation) {
		setRef("dataLocation", pDataLocation);
	}
}
