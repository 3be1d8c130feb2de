/*
 * An integration load that has a submit interval, an active flag and an optional link to one
 * DataLocationJob. getDataLocationJobCandidates offers the location's jobs that have no deployment
 * history, which is exactly the jobs DataLocation.getCurrentInstallJobs leaves out.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * A load that stays open and is submitted at a regular interval while active.
 */
public class ContinuousLoad extends IntegrationLoad {

	public ContinuousLoad(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * An unset interval reads as 0. The unit of the interval is not set by this class.
	 */
	@MdaProp(column = "SUBMIT_INTERVAL")
	public long getSubmitInterval() {
		return (get("submitInterval") == null ? 0L : ((Number) get("submitInterval")).longValue());
	}

	public void setSubmitInterval(final long pSubmitInterval) {
		set("submitInterval", pSubmitInterval);
	}

	/**
	 * A stored null reads as false.
	 */
	@MdaProp
	public boolean isActive() {
		return Boolean.TRUE.equals(get("active"));
	}

	public void setActive(final boolean pActive) {
		set("active", pActive);
	}

	/**
	 * A nullable reference with an empty inverse, so the job side keeps no list of the loads that
	 * point to it.
	 */
	@MdaRef(name = "ContinuousLoadJob", type = RefType.NULLABLE_REF, inverse = "")
	public DataLocationJob getDataLocationJob() {
		return getRef("dataLocationJob");
	}

	public void setDataLocationJob(final DataLocationJob pDataLocationJob) {
		setRef("dataLocationJob", pDataLocationJob);
	}

	/**
	 * @return the current jobs of its data location, those of no past deployment
	 */
	public List<DataLocationJob> getDataLocationJobCandidates() {
		// Builds a new list on each call. It throws if the load has no data location. For example,
		// with jobs A (history set) and B (history null), the result is [B].
		final List<DataLocationJob> candidates = new ArrayList<>();
		for (final DataLocationJob job : getDataLocation().getDataLocationJobs()) {
			if (job.getDeploymentHistory() == null) {
				candidates.add(job);
			}
		}
		return candidates;
	}
}
