/*
 * Holds the settings for processing one entity's records inside a ModelJob: a name, a position in
 * the job, six step switches and an autoCalc flag, all stored through the generic get and set by
 * property key. The task is owned by its job through modelJob and must point at an entity.
 * ModelJob.addModelJobTask first gives it a posInJob one past the last sorted task and only then
 * sets the owner. Its Entity overload also sets the entity and copies the entity's name into the
 * task name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.Collections;
import java.util.List;

/**
 * The processing of the records of one entity in an integration job, and its steps.
 */
@MdaClass(table = "MTA_MD_MODEL_JOB_TASK")
public class ModelJobTask extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new ModelJobTask in the given object manager, or rebuilds a loaded one.
	 */
	public ModelJobTask(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public int getPosInJob() {
		// An unset position reads as 0, so an unset task sorts with position-0 tasks in
		// ModelJob.getModelJobTasks. For example, a job with tasks at 0 and 3 gives its next task
		// 4.
		final Integer value = (Integer) get("posInJob");
		return value == null ? 0 : value;
	}

	public void setPosInJob(final int pPosInJob) {
		set("posInJob", pPosInJob);
	}

	@MdaProp
	public boolean isSourceDataEnrichmentEnabled() {
		// Boolean.TRUE.equals turns an unset flag into false; the other step switches read the
		// same way.
		return Boolean.TRUE.equals(get("sourceDataEnrichmentEnabled"));
	}

	public void setSourceDataEnrichmentEnabled(final boolean pSourceDataEnrichmentEnabled) {
		set("sourceDataEnrichmentEnabled", pSourceDataEnrichmentEnabled);
	}

	@MdaProp
	public boolean isConsolidatedDataEnrichmentEnabled() {
		return Boolean.TRUE.equals(get("consolidatedDataEnrichmentEnabled"));
	}

	public void setConsolidatedDataEnrichmentEnabled(final boolean pConsolidatedDataEnrichmentEnabled) {
		set("consolidatedDataEnrichmentEnabled", pConsolidatedDataEnrichmentEnabled);
	}

	@MdaProp
	public boolean isSourceValidationEnabled() {
		return Boolean.TRUE.equals(get("sourceValidationEnabled"));
	}

	public void setSourceValidationEnabled(final boolean pSourceValidationEnabled) {
		set("sourceValidationEnabled", pSourceValidationEnabled);
	}

	@MdaProp
	public boolean isMatchEnabled() {
		return Boolean.TRUE.equals(get("matchEnabled"));
	}

	public void setMatchEnabled(final boolean pMatchEnabled) {
		set("matchEnabled", pMatchEnabled);
	}

	@MdaProp
	public boolean isConsolidationEnabled() {
		return Boolean.TRUE.equals(get("consolidationEnabled"));
	}

	public void setConsolidationEnabled(final boolean pConsolidationEnabled) {
		set("consolidationEnabled", pConsolidationEnabled);
	}

	@MdaProp
	public boolean isPostConsoValidationEnabled() {
		return Boolean.TRUE.equals(get("postConsoValidationEnabled"));
	}

	public void setPostConsoValidationEnabled(final boolean pPostConsoValidationEnabled) {
		set("postConsoValidationEnabled", pPostConsoValidationEnabled);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	@MdaRef(name = "ModelJobHasTasks", type = RefType.OWNERSHIP_PROP, inverse = "modelJobTasks")
	public ModelJob getModelJob() {
		return getRef("modelJob");
	}

	public void setModelJob(final ModelJob pModelJob) {
		// ModelJob.getModelJobTasks finds this task through the inverse modelJobTasks once the
		// owner is set.
		setRef("modelJob", pModelJob);
	}

	@MdaRef(name = "ModelJobTaskReferencesEntity", type = RefType.MANDATORY_PROP, inverse = "modelJobTasks")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		// The entity is a mandatory reference; ModelJob.addModelJobTask(Entity) sets it right
		// after creating the task.
		setRef("entity", pEntity);
	}

	/**
	 * @return the objects of the model that entity may be set to
	 */
	public List<Entity> getEntityCandidates() {
		// Without a work unit the list is empty rather than null; otherwise it is what the work
		// unit returns for the Entity class.
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}

	/**
	 * @return whether the source records are enriched
	 */
	public boolean isEnrichEnabled() {
		// Reads the source data enrichment switch only; consolidated data enrichment has its own
		// flag.
		return isSourceDataEnrichmentEnabled();
	}

	/**
	 * Sets whether the source records are enriched.
	 */
	public void setEnrichEnabled(final boolean pEnabled) {
		// Writes the same stored flag as setSourceDataEnrichmentEnabled.
		setSourceDataEnrichmentEnabled(pEnabled);
	}
}
