package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;
import com.drarara.mdm.runtime.model.logical.RetentionType;
import java.util.List;

/**
 * How long the data of the model is kept: a default for all entities, and per-entity retentions.
 */
@MdaClass(table = "MTA_MD_RETENTION_POLICY")
public class RetentionPolicy extends AbstractDomainSubject {

	/**
	 * Creates a new RetentionPolicy in the given object manager, or rebuilds a loaded one.
	 */
	public RetentionPolicy(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp
	public RetentionType getType() {
		return (RetentionType) get("type");
	}

	public void setType(final RetentionType pType) {
		set("type", pType);
	}

	@MdaProp
	public RetentionTimeUnit getUnit() {
		return (RetentionTimeUnit) get("unit");
	}

	public void setUnit(final RetentionTimeUnit pUnit) {
		set("unit", pUnit);
	}

	/**
	 * Null when unset, with no default of 0 as the int properties get. It counts units of
	 * getUnit().
	 */
	@MdaProp
	public Integer getDuration() {
		return (Integer) get("duration");
	}

	public void setDuration(final Integer pDuration) {
		set("duration", pDuration);
	}

	/**
	 * The policy is owned by a model; the inverse names the model's retentionPolicies list.
	 */
	@MdaRef(name = "ModelHasRetentionPolicy", type = RefType.OWNERSHIP_PROP, inverse = "retentionPolicies")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * @return the entity retentions whose retentionPolicy is this RetentionPolicy, read-only
	 */
	public List<EntityRetention> getEntityRetentions() {
		return getRefList("entityRetentions");
	}

	/**
	 * Creates a EntityRetention owned by this RetentionPolicy.
	 */
	public EntityRetention addEntityRetention() {
		// The new retention shares this policy's object manager.
		final EntityRetention newEntityRetention = new EntityRetention(getObjMgr());
		// This ref is what puts the retention into getEntityRetentions(). Without it the retention
		// belongs to no policy.
		newEntityRetention.setRetentionPolicy(this);
		return newEntityRetention;
	}

	/**
	 * Removes the given EntityRetention, and the objects it owns, from the model (nothing for null).
	 */
	public void removeEntityRetention(final EntityRetention pEntityRetention) {
		// Removal goes through the retention itself, so what it owns goes with it.
		if (pEntityRetention != null) {
			pEntityRetention.remove();
		}
	}
}
