/*
 * Persistent flag saying whether Pulse metrics are collected for one data location; it is owned by
 * a Pulse configuration and points at the data location it governs.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Whether the Pulse metrics of one data location are collected.
 */
public class DataLocationPulseConfig extends AbstractDomainSubject {

	public DataLocationPulseConfig(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isActive() {
		// Only a stored Boolean.TRUE gives true; null or any other stored value reads as false.
		return Boolean.TRUE.equals(get("active"));
	}

	public void setActive(final boolean pActive) {
		set("active", pActive);
	}

	/**
	 * Owned by a PulseConfiguration, whose inverse reference is named dataLocationPulseConfig.
	 */
	@MdaRef(name = "PulseConfigurationHasDataLocations", type = RefType.OWNERSHIP_PROP, inverse = "dataLocationPulseConfig")
	public PulseConfiguration getPulseConfiguration() {
		return getRef("pulseConfiguration");
	}

	public void setPulseConfiguration(final PulseConfiguration pPulseConfiguration) {
		setRef("pulseConfiguration", pPulseConfiguration);
	}

	/**
	 * Nullable and declared with no inverse name, so the data location does not list its Pulse
	 * configs through this reference.
	 */
	@MdaRef(name = "PulseConfigDataLocation", type = RefType.NULLABLE_REF, inverse = "")
	public DataLocation getDataLocation() {
		return getRef("dataLocation");
	}

	public void setDataLocation(final DataLocation pDataLocation) {
		setRef("dataLocation", pDataLocation);
	}
}
