/*
 * Holds how long four kinds of an entity's data are kept: history, source data, source errors and
 * deletions. Each kind has the same three settings, a retention type, a time unit and a duration,
 * read and written by property name through the base class's get and set. The object is owned by a
 * RetentionPolicy and must reference one Entity. The entity candidates come from the work unit the
 * object belongs to.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;
import com.drarara.mdm.runtime.model.logical.RetentionType;
import java.util.Collections;
import java.util.List;

/**
 * How long the history, the source data, the source errors and the deleted records of an entity
 * are kept.
 */
@MdaClass(table = "MTA_MD_ENTITY_RETENTION")
public class EntityRetention extends AbstractDomainSubject {

	/**
	 * Creates a new EntityRetention in the given object manager, or rebuilds a loaded one.
	 */
	public EntityRetention(final ObjMgr pObjMgr) {
		// The object manager goes to the base class, which holds the property values that every
		// getter and setter here reads and writes.
		super(pObjMgr);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	/**
	 * The type, unit and duration of one kind are separate properties, so changing one leaves the
	 * other two as they were.
	 */
	@MdaProp
	public RetentionType getHistoryType() {
		return (RetentionType) get("historyType");
	}

	public void setHistoryType(final RetentionType pHistoryType) {
		set("historyType", pHistoryType);
	}

	@MdaProp
	public RetentionTimeUnit getHistoryUnit() {
		return (RetentionTimeUnit) get("historyUnit");
	}

	public void setHistoryUnit(final RetentionTimeUnit pHistoryUnit) {
		set("historyUnit", pHistoryUnit);
	}

	/**
	 * The duration is an Integer, not an int: the cast does no unboxing, so an empty value reaches
	 * callers as null rather than failing here.
	 */
	@MdaProp
	public Integer getHistoryDuration() {
		return (Integer) get("historyDuration");
	}

	/**
	 * Null is accepted and stored as is; nothing here checks that the duration is positive or
	 * matches the unit.
	 */
	public void setHistoryDuration(final Integer pHistoryDuration) {
		set("historyDuration", pHistoryDuration);
	}

	@MdaProp
	public RetentionType getSourceDataType() {
		return (RetentionType) get("sourceDataType");
	}

	public void setSourceDataType(final RetentionType pSourceDataType) {
		set("sourceDataType", pSourceDataType);
	}

	@MdaProp
	public RetentionTimeUnit getSourceDataUnit() {
		return (RetentionTimeUnit) get("sourceDataUnit");
	}

	public void setSourceDataUnit(final RetentionTimeUnit pSourceDataUnit) {
		set("sourceDataUnit", pSourceDataUnit);
	}

	@MdaProp
	public Integer getSourceDataDuration() {
		return (Integer) get("sourceDataDuration");
	}

	public void setSourceDataDuration(final Integer pSourceDataDuration) {
		set("sourceDataDuration", pSourceDataDuration);
	}

	@MdaProp
	public RetentionType getSourceErrorsType() {
		return (RetentionType) get("sourceErrorsType");
	}

	public void setSourceErrorsType(final RetentionType pSourceErrorsType) {
		set("sourceErrorsType", pSourceErrorsType);
	}

	@MdaProp
	public RetentionTimeUnit getSourceErrorsUnit() {
		return (RetentionTimeUnit) get("sourceErrorsUnit");
	}

	public void setSourceErrorsUnit(final RetentionTimeUnit pSourceErrorsUnit) {
		set("sourceErrorsUnit", pSourceErrorsUnit);
	}

	@MdaProp
	public Integer getSourceErrorsDuration() {
		return (Integer) get("sourceErrorsDuration");
	}

	public void setSourceErrorsDuration(final Integer pSourceErrorsDuration) {
		set("sourceErrorsDuration", pSourceErrorsDuration);
	}

	@MdaProp
	public RetentionType getDeletionsType() {
		return (RetentionType) get("deletionsType");
	}

	public void setDeletionsType(final RetentionType pDeletionsType) {
		set("deletionsType", pDeletionsType);
	}

	@MdaProp
	public RetentionTimeUnit getDeletionsUnit() {
		return (RetentionTimeUnit) get("deletionsUnit");
	}

	public void setDeletionsUnit(final RetentionTimeUnit pDeletionsUnit) {
		set("deletionsUnit", pDeletionsUnit);
	}

	@MdaProp
	public Integer getDeletionsDuration() {
		return (Integer) get("deletionsDuration");
	}

	public void setDeletionsDuration(final Integer pDeletionsDuration) {
		set("deletionsDuration", pDeletionsDuration);
	}

	/**
	 * Ownership reference: the policy lists this object under its entityRetentions, the inverse
	 * named here.
	 */
	@MdaRef(name = "RetentionPolicyHasEntityRetentions", type = RefType.OWNERSHIP_PROP, inverse = "entityRetentions")
	public RetentionPolicy getRetentionPolicy() {
		return getRef("retentionPolicy");
	}

	public void setRetentionPolicy(final RetentionPolicy pRetentionPolicy) {
		setRef("retentionPolicy", pRetentionPolicy);
	}

	/**
	 * Mandatory, and unlike the owner reference it names no inverse, so the Entity side does not
	 * declare a list of its retentions.
	 */
	@MdaRef(name = "EntityRetentionReferencesEntity", type = RefType.MANDATORY_PROP)
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the objects of the model that entity may be set to
	 */
	public List<Entity> getEntityCandidates() {
		// Outside a work unit the list is empty, never null; inside one it is every Entity the
		// work unit returns for that class.
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}
}
