/*
 * Persistent integration batch stored in table MTA_INTEG_BATCH. It holds a numeric ID and a
 * status, is owned by an integration load, and is tied to a mandatory data edition and optionally
 * to the job, job instance and data location job involved. Derived getters walk these references:
 * the submit date comes from the load, the data location from the data edition's branch, and the
 * job logs from the job instance.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A batch of an integration load: one run of its integration job.
 */
@MdaClass(table = "MTA_INTEG_BATCH")
public class IntegrationBatch extends AbstractDomainSubject {

	public IntegrationBatch(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public long getBatchID() {
		// A null stored ID reads as 0, and any Number is narrowed to long, so an Integer or
		// BigDecimal value from the store also works.
		return (get("batchID") == null ? 0L : ((Number) get("batchID")).longValue());
	}

	public void setBatchID(final long pBatchID) {
		set("batchID", pBatchID);
	}

	@MdaProp
	public IntegrationBatchStatus getStatus() {
		return (IntegrationBatchStatus) get("status");
	}

	public void setStatus(final IntegrationBatchStatus pStatus) {
		set("status", pStatus);
	}

	@MdaRef(name = "IntegrationLoadHasBatches", type = RefType.OWNERSHIP_PROP, inverse = "integrationBatches")
	public IntegrationLoad getIntegrationLoad() {
		return getRef("integrationLoad");
	}

	public void setIntegrationLoad(final IntegrationLoad pIntegrationLoad) {
		setRef("integrationLoad", pIntegrationLoad);
	}

	/**
	 * Mandatory; getDataLocation depends on it being set.
	 */
	@MdaRef(name = "IntegrationBatchDataEdition", type = RefType.MANDATORY_PROP, inverse = "")
	public DataEdition getDataEdition() {
		return getRef("dataEdition");
	}

	public void setDataEdition(final DataEdition pDataEdition) {
		setRef("dataEdition", pDataEdition);
	}

	/**
	 * Nullable, like the job instance and data location job references below, and none of the
	 * three declares an inverse list.
	 */
	@MdaRef(name = "IntegrationBatchJob", type = RefType.NULLABLE_REF, inverse = "")
	public DeployedModelEditionJob getDeployedModelEditionJob() {
		return getRef("deployedModelEditionJob");
	}

	public void setDeployedModelEditionJob(final DeployedModelEditionJob pDeployedModelEditionJob) {
		setRef("deployedModelEditionJob", pDeployedModelEditionJob);
	}

	@MdaRef(name = "IntegrationBatchJobInstance", type = RefType.NULLABLE_REF, inverse = "")
	public JobInstance getJobInstance() {
		return getRef("jobInstance");
	}

	public void setJobInstance(final JobInstance pJobInstance) {
		setRef("jobInstance", pJobInstance);
	}

	@MdaRef(name = "IntegrationBatchDataLocationJob", type = RefType.NULLABLE_REF, inverse = "")
	public DataLocationJob getDataLocationJob() {
		return getRef("dataLocationJob");
	}

	public void setDataLocationJob(final DataLocationJob pDataLocationJob) {
		setRef("dataLocationJob", pDataLocationJob);
	}

	/**
	 * @return the date the load of this batch was submitted, null when it has no load
	 */
	public Date getBatchSubmitDate() {
		// Null-safe only for the load; the load's own submit date may still be null.
		return getIntegrationLoad() == null ? null : getIntegrationLoad().getSubmitDate();
	}

	public DataLocation getDataLocation() {
		// Walks edition, then branch, then location with no null checks, so it needs the data
		// edition and its branch set and throws NullPointerException otherwise.
		return getDataEdition().getDataBranch().getDataLocation();
	}

	/**
	 * @return the logs of the executions of this batch's job, oldest first
	 */
	public List<JobLog> getJobLogs() {
		// Without a job instance the result is an immutable empty list; otherwise the job
		// instance's own list is returned.
		return getJobInstance() == null ? Collections.<JobLog> emptyList() : getJobInstance().getJobLogs();
	}
}
