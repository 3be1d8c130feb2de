/*
 * Domain record of the Pulse metrics collection schedule and the data locations it covers. The
 * schedule is an integer type code in column SCHEDULE_TYPE plus a cron expression of up to 128
 * characters. The per-location settings are child DataLocationPulseConfig records created through
 * addDataLocationPulseConfig.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.List;

/**
 * The configuration of the collection of Pulse metrics: when it runs, and on which data locations.
 */
public class PulseConfiguration extends AbstractDomainSubject {

	public PulseConfiguration(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(column = "SCHEDULE_TYPE")
	public int getScheduleType() {
		// An unset type reads as 0, and any stored Number subtype is narrowed with intValue().
		return (get("scheduleType") == null ? 0 : ((Number) get("scheduleType")).intValue());
	}

	public void setScheduleType(final int pScheduleType) {
		set("scheduleType", pScheduleType);
	}

	@MdaProp(column = "CRON_EXPRESSION", length = 128)
	public String getCronExpression() {
		return (String) get("cronExpression");
	}

	public void setCronExpression(final String pCronExpression) {
		set("cronExpression", pCronExpression);
	}

	public List<DataLocationPulseConfig> getDataLocationPulseConfig() {
		return getRefList("dataLocationPulseConfig");
	}

	/**
	 * Creates a new DataLocationPulseConfig of this PulseConfiguration.
	 */
	public DataLocationPulseConfig addDataLocationPulseConfig() {
		final DataLocationPulseConfig child = new DataLocationPulseConfig(getObjMgr());
		// Only the child's reference to this configuration is set; nothing is added to the list
		// here.
		child.setPulseConfiguration(this);
		return child;
	}
}
