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
 * An attribute of an attribute group, at its position in the group.
 */
@MdaClass(table = "MTA_MD_ATTR_GROUP_ATTRIBUTE")
public class AttrGroupAttribute extends AbstractDomainSubject {

	/**
	 * Creates a new AttrGroupAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public AttrGroupAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public int getPosInGroup() {
		// An unset position reads as 0, so an entry that was never placed sorts first.
		final Integer value = (Integer) get("posInGroup");
		return value == null ? 0 : value;
	}

	public void setPosInGroup(final int pPosInGroup) {
		set("posInGroup", pPosInGroup);
	}

	/**
	 * Owned by its attribute group, where it is listed as attrGroupAttributes.
	 */
	@MdaRef(name = "AttributeGroupHasAttributes", type = RefType.OWNERSHIP_PROP, inverse = "attrGroupAttributes")
	public AttributeGroup getAttributeGroup() {
		return getRef("attributeGroup");
	}

	public void setAttributeGroup(final AttributeGroup pAttributeGroup) {
		setRef("attributeGroup", pAttributeGroup);
	}

	/**
	 * Mandatory, and no inverse is declared, so an attribute keeps no list of the group entries
	 * that point at it.
	 */
	@MdaRef(name = "AttrGroupAttributeReferencesAbstractAttribute", type = RefType.MANDATORY_PROP)
	public AbstractAttribute getAbstractAttribute() {
		return getRef("abstractAttribute");
	}

	public void setAbstractAttribute(final AbstractAttribute pAbstractAttribute) {
		setRef("abstractAttribute", pAbstractAttribute);
	}

	/**
	 * @return the objects of the model that abstractAttribute may be set to
	 */
	public List<AbstractAttribute> getAbstractAttributeCandidates() {
		// Every attribute of the work unit, from any entity, with no filtering. The list is empty
		// when this entry is in no work unit.
		return getWorkUnit() == null ? Collections.<AbstractAttribute> emptyList() : getWorkUnit().getObjects(AbstractAttribute.class, null);
	}
}
