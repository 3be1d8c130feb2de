package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * A rule that looks up existing records of an entity close to the values being entered.
 */
@MdaClass(table = "MTA_MD_FUZZY_LOOKUP_RULE")
public class FuzzyLookupRule extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new FuzzyLookupRule in the given object manager, or rebuilds a loaded one.
	 */
	public FuzzyLookupRule(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, up to 128 characters. The setter derives the label while autoCalc is on.
	 */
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
	 * Free text, up to 4000 characters.
	 */
	@MdaProp(length = 4000)
	public String getCondition() {
		return (String) get("condition");
	}

	public void setCondition(final String pCondition) {
		set("condition", pCondition);
	}

	/**
	 * Unset reads as false, so labels are not derived until this is turned on.
	 */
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
		// The name is stored first, so the derived label always matches the stored name.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * The entity that owns the rule, which may differ from the entity it looks up.
	 */
	@MdaRef(name = "EntityHasFuzzyLookupRules", type = RefType.OWNERSHIP_PROP, inverse = "fuzzyLookupRules")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * The entity whose records the rule looks up.
	 */
	@MdaRef(name = "FuzzyLookupRuleReferencesReferencedEntity", type = RefType.NULLABLE_REF, inverse = "usedInFuzzyLookupRules")
	public Entity getReferencedEntity() {
		return getRef("referencedEntity");
	}

	public void setReferencedEntity(final Entity pReferencedEntity) {
		setRef("referencedEntity", pReferencedEntity);
	}

	/**
	 * @return the objects of the model that referencedEntity may be set to
	 */
	public List<Entity> getReferencedEntityCandidates() {
		// Every entity in the work unit is a candidate, including the owning one.
		return getWorkUnit() == null ? Collections.<Entity> emptyList() : getWorkUnit().getObjects(Entity.class, null);
	}
}
