package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A named group of attributes of an entity, shown together.
 */
@MdaClass(table = "MTA_MD_ATTRIBUTE_GROUP")
public class AttributeGroup extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AttributeGroup in the given object manager, or rebuilds a loaded one.
	 */
	public AttributeGroup(final ObjMgr pObjMgr) {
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

	@MdaProp
	public Integer getPosInOwner() {
		return (Integer) get("posInOwner");
	}

	public void setPosInOwner(final Integer pPosInOwner) {
		set("posInOwner", pPosInOwner);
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
		// The label follows the name only while autoCalc is on. Turn autoCalc on before setting
		// the name, or the label keeps its old value. The name is stored first, so the label is
		// derived from the new name.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "EntityHasAttributeGroups", type = RefType.OWNERSHIP_PROP, inverse = "attributeGroups")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the attr group attributes whose attributeGroup is this AttributeGroup, by posInGroup
	 */
	public List<AttrGroupAttribute> getAttrGroupAttributes() {
		// Sorts a copy, so the list that getRefList returns keeps its own order.
		final List<AttrGroupAttribute> result = new ArrayList<>(this.<AttrGroupAttribute> getRefList("attrGroupAttributes"));
		// Entries with no posInGroup go last. Entries with equal positions keep their relation
		// order, since List.sort is stable.
		result.sort(Comparator.comparing(AttrGroupAttribute::getPosInGroup, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * Creates a AttrGroupAttribute owned by this AttributeGroup.
	 */
	public AttrGroupAttribute addAttrGroupAttribute() {
		final AttrGroupAttribute newAttrGroupAttribute = new AttrGroupAttribute(getObjMgr());
		// Setting the owner is the only step that ties the new object to this group.
		newAttrGroupAttribute.setAttributeGroup(this);
		return newAttrGroupAttribute;
	}

	/**
	 * Removes the given AttrGroupAttribute, and the objects it owns, from the model (nothing for null).
	 */
	public void removeAttrGroupAttribute(final AttrGroupAttribute pAttrGroupAttribute) {
		// A null argument is ignored, so callers need not check.
		if (pAttrGroupAttribute != null) {
			pAttrGroupAttribute.remove();
		}
	}
}
