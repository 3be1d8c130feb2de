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
 * How a reference attribute of a form view is edited: the additional filter on the records it
 * may reference.
 */
@MdaClass(table = "MTA_MD_REF_ATTR_EDITION")
public class ReferenceAttributeEditionConfig extends AbstractDomainSubject {

	/**
	 * Creates a new ReferenceAttributeEditionConfig in the given object manager, or rebuilds a loaded one.
	 */
	public ReferenceAttributeEditionConfig(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 4000)
	public String getAdditionnalFilter() {
		// The property keeps the spelling additionnalFilter. It is the key under which the value
		// is stored, so it must be read and written as it stands.
		return (String) get("additionnalFilter");
	}

	public void setAdditionnalFilter(final String pAdditionnalFilter) {
		set("additionnalFilter", pAdditionnalFilter);
	}

	@MdaRef(name = "BOViewEntityHasEditionConfigs", type = RefType.OWNERSHIP_PROP, inverse = "referenceAttributeEditionConfigs")
	public BOViewEntity getBOViewEntity() {
		return getRef("BOViewEntity");
	}

	public void setBOViewEntity(final BOViewEntity pBOViewEntity) {
		setRef("BOViewEntity", pBOViewEntity);
	}

	/**
	 * Mandatory but one-way: no inverse is declared, so a form attribute does not list its edition
	 * configs.
	 */
	@MdaRef(name = "ReferenceAttributeEditionConfigReferencesFormAttribute", type = RefType.MANDATORY_PROP)
	public FormAttribute getFormAttribute() {
		return getRef("formAttribute");
	}

	public void setFormAttribute(final FormAttribute pFormAttribute) {
		setRef("formAttribute", pFormAttribute);
	}

	/**
	 * @return the objects of the model that formAttribute may be set to
	 */
	public List<FormAttribute> getFormAttributeCandidates() {
		// Empty when this config belongs to no work unit.
		return getWorkUnit() == null ? Collections.<FormAttribute> emptyList() : getWorkUnit().getObjects(FormAttribute.class, null);
	}
}
