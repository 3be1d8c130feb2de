package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * A data location: a database schema holding the data hub of a deployed model, organized in data branches and editions.
 */
public class DataLocation extends AbstractDomainSubject {

	public DataLocation(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	/**
	 * Sets the name; while auto-calculation is on, the label follows it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaProp(length = 128)
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp(length = 255)
	public String getDataSourceName() {
		return (String) get("dataSourceName");
	}

	public void setDataSourceName(final String pDataSourceName) {
		set("dataSourceName", pDataSourceName);
	}

	@MdaProp
	public DataLocationType getLocationType() {
		return (DataLocationType) get("locationType");
	}

	public void setLocationType(final DataLocationType pLocationType) {
		set("locationType", pLocationType);
	}

	@MdaProp
	public DataLocationStatus getStatus() {
		return (DataLocationStatus) get("status");
	}

	public void setStatus(final DataLocationStatus pStatus) {
		set("status", pStatus);
	}

	@MdaProp
	public boolean isClearCaches() {
		return Boolean.TRUE.equals(get("clearCaches"));
	}

	public void setClearCaches(final boolean pClearCaches) {
		set("clearCaches", pClearCaches);
	}

	@MdaProp
	public boolean isGenerateJobs() {
		return Boolean.TRUE.equals(get("generateJobs"));
	}

	public void setGenerateJobs(final boolean pGenerateJobs) {
		set("generateJobs", pGenerateJobs);
	}

	@MdaRef(name = "DataLocationOfRootModel", type = RefType.MANDATORY_PROP, inverse = "")
	public RootModel getRootModel() {
		return getRef("rootModel");
	}

	public void setRootModel(final RootModel pRootModel) {
		setRef("rootModel", pRootModel);
	}

	@MdaRef(name = "DataLocationDeploysModelEdition", type = RefType.NULLABLE_REF, inverse = "")
	public ModelEdition getModelEdition() {
		return getRef("modelEdition");
	}

	/**
	 * Sets the model edition; the data location's root model is that of the edition, set first so
	 * that the listeners of the edition see it.
	 */
	public void setModelEdition(final ModelEdition pModelEdition) {
		if (pModelEdition != null) {
			setRootModel(pModelEdition.getModelBranch().getRootModel());
		}
		setRef("modelEdition", pModelEdition);
	}

	/**
	 * @return the model editions this data location can deploy: those of its root model, or of
	 *         every model while it has none
	 */
	public List<ModelEdition> getModelEditionCandidates() {
		final List<ModelEdition> candidates = new ArrayList<>();
		for (final ModelEdition edition : getWorkUnit().getObjects(ModelEdition.class, null)) {
			if (getRootModel() == null || getRootModel().equals(edition.getModelBranch().getRootModel())) {
				candidates.add(edition);
			}
		}
		return candidates;
	}

	@MdaRef(name = "DataLocationRootDataBranch", type = RefType.NULLABLE_REF, inverse = "")
	public DataBranch getRootDataBranch() {
		return getRef("rootDataBranch");
	}

	public void setRootDataBranch(final DataBranch pRootDataBranch) {
		setRef("rootDataBranch", pRootDataBranch);
	}

	public List<DataBranch> getDataBranches() {
		return getRefList("dataBranches");
	}

	/**
	 * Creates a new DataBranch of this DataLocation.
	 */
	public DataBranch addDataBranch() {
		final DataBranch child = new DataBranch(getObjMgr());
		child.setDataLocation(this);
		return child;
	}

	public List<DeployedModelEdition> getDeployedModelEditions() {
		return getRefList("deployedModelEditions");
	}

	/**
	 * Creates a new DeployedModelEdition of this DataLocation.
	 */
	public DeployedModelEdition addDeployedModelEdition() {
		final DeployedModelEdition child = new DeployedModelEdition(getObjMgr());
		child.setDataLocation(this);
		return child;
	}

	public List<AbstractLoad> getAbstractLoads() {
		return getRefList("abstractLoads");
	}

	public void removeAbstractLoad(final AbstractLoad pChild) {
		pChild.remove();
	}

	public List<DataNotification> getDataNotifications() {
		return getRefList("dataNotifications");
	}

	/**
	 * Creates a new DataNotification of this DataLocation.
	 */
	public DataNotification addDataNotification() {
		final DataNotification child = new DataNotification(getObjMgr());
		child.setDataLocation(this);
		return child;
	}

	public void removeDataNotification(final DataNotification pChild) {
		pChild.remove();
	}

	public List<IntegrationJobNotificationPolicy> getIntegrationJobNotificationPolicies() {
		return getRefList("integrationJobNotificationPolicies");
	}

	/**
	 * Creates a new IntegrationJobNotificationPolicy of this DataLocation.
	 */
	public IntegrationJobNotificationPolicy addIntegrationJobNotificationPolicy() {
		final IntegrationJobNotificationPolicy child = new IntegrationJobNotificationPolicy(getObjMgr());
		child.setDataLocation(this);
		return child;
	}

	public void removeIntegrationJobNotificationPolicy(final IntegrationJobNotificationPolicy pChild) {
		pChild.remove();
	}

	public List<DataLocationJob> getDataLocationJobs() {
		return getRefList("dataLocationJobs");
	}

	/**
	 * Creates a new DataLocationJob of this DataLocation.
	 */
	public DataLocationJob addDataLocationJob() {
		final DataLocationJob child = new DataLocationJob(getObjMgr());
		child.setDataLocation(this);
		return child;
	}

	public List<DeploymentHistory> getDeploymentHistories() {
		return getRefList("deploymentHistories");
	}

	/**
	 * Creates a new DeploymentHistory of this DataLocation.
	 */
	public DeploymentHistory addDeploymentHistory() {
		final DeploymentHistory child = new DeploymentHistory(getObjMgr());
		child.setDataLocation(this);
		return child;
	}

	public DataLocationName getDataLocationName() {
		return DataLocationName.valueOf(getName());
	}

	/**
	 * @return the platform data source holding this data location's schema
	 */
	public PlatformDataSourceName getPlatformDataSourceName() {
		return getDataSourceName() == null ? null : new PlatformDataSourceName(getDataSourceName());
	}

	/**
	 * @return the branch of that number, or null
	 */
	public DataBranch getDataBranch(final int pBranchID) {
		for (final DataBranch branch : getDataBranches()) {
			if (branch.getBranchID() == pBranchID) {
				return branch;
			}
		}
		return null;
	}

	/**
	 * @return the model this data location deploys (its root model), or null
	 */
	public RootModel getModelHandle() {
		return getRootModel();
	}

	/**
	 * @return the highest ID of the integration batches of this data location, empty when it has
	 *         none
	 */
	public Optional<Long> getHighestBatchID() {
		Long highest = null;
		for (final IntegrationBatch batch : getWorkUnit().getObjects(IntegrationBatch.class, null)) {
			if (batch.getDataEdition() != null && batch.getDataEdition().getDataBranch() != null
					&& batch.getDataEdition().getDataBranch().getDataLocation() == this && (highest == null || batch.getBatchID() > highest)) {
				highest = batch.getBatchID();
			}
		}
		return Optional.ofNullable(highest);
	}

	/**
	 * @return the finished integration batches of this data location, highest batch ID first, at
	 *         most pCount of them
	 */
	public List<IntegrationBatch> getLatestFinishedBatchIds(final int pCount) {
		final List<IntegrationBatch> batches = new ArrayList<>();
		for (final IntegrationBatch batch : getWorkUnit().getObjects(IntegrationBatch.class, null)) {
			if (batch.getStatus() != null && batch.getStatus().isFinishedStatus() && batch.getDataEdition() != null
					&& batch.getDataEdition().getDataBranch() != null
					&& batch.getDataEdition().getDataBranch().getDataLocation() == this) {
				batches.add(batch);
			}
		}
		batches.sort(Comparator.comparingLong(IntegrationBatch::getBatchID).reversed());
		return batches.subList(0, Math.min(pCount, batches.size()));
	}

	/**
	 * Creates a continuous load of this data location.
	 */
	public ContinuousLoad addContinuousLoad() {
		final ContinuousLoad load = new ContinuousLoad(getObjMgr());
		load.setDataLocation(this);
		return load;
	}

	/**
	 * @return the jobs that install the deployed model editions of this data location, those tied
	 *         to a deployment
	 */
	public List<DataLocationJob> getCurrentInstallJobs() {
		final List<DataLocationJob> jobs = new ArrayList<>();
		for (final DataLocationJob job : getDataLocationJobs()) {
			if (job.getDeploymentHistory() != null) {
				jobs.add(job);
			}
		}
		return jobs;
	}
}
