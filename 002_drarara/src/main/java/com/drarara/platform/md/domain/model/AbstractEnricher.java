package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

/**
 * A rule that computes the values of some attributes of the records of an entity. Enrichers run
 * by position.
 */
@MdaClass(table = "MTA_MD_ENRICHER")
public abstract class AbstractEnricher extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractEnricher in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractEnricher(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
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

	/**
	 * Only the records meeting this SemQL condition are enriched.
	 */
	@MdaProp(length = 4000)
	public String getCondition() {
		// Its value is kept as written; this class does not check it.
		return (String) get("condition");
	}

	public void setCondition(final String pCondition) {
		set("condition", pCondition);
	}

	@MdaProp
	public boolean isActive() {
		// An unset flag reads as false.
		return Boolean.TRUE.equals(get("active"));
	}

	public void setActive(final boolean pActive) {
		set("active", pActive);
	}

	@MdaProp
	public int getPosInEntity() {
		final Integer value = (Integer) get("posInEntity");
		// An unset position reads as 0, which puts the enricher among the first to run.
		return value == null ? 0 : value;
	}

	public void setPosInEntity(final int pPosInEntity) {
		set("posInEntity", pPosInEntity);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// Only the label is derived. A label set by hand is overwritten on the next rename while
		// auto-calculation is on.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "EntityHasEnrichers", type = RefType.OWNERSHIP_PROP, inverse = "enrichers")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}
}
