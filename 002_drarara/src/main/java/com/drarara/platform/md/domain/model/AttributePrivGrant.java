package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import java.util.Collections;
import java.util.List;

/**
 * The access of a role to one attribute, overriding the default access of its entity grant.
 */
@MdaClass(table = "MTA_MD_ATTRIBUTE_PRIV_GRANT")
public class AttributePrivGrant extends AbstractDomainSubject {

	/**
	 * Creates a new AttributePrivGrant in the given object manager, or rebuilds a loaded one.
	 */
	public AttributePrivGrant(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Not mandatory, so the access type may be null while the grant is being edited.
	 */
	@MdaProp
	public AttributeAccessType getAccessType() {
		return (AttributeAccessType) get("accessType");
	}

	public void setAccessType(final AttributeAccessType pAccessType) {
		set("accessType", pAccessType);
	}

	@MdaRef(name = "EntityPrivGrantHasAttributePrivGrants", type = RefType.OWNERSHIP_PROP, inverse = "attributePrivGrants")
	public EntityPrivGrant getEntityPrivGrant() {
		return getRef("entityPrivGrant");
	}

	public void setEntityPrivGrant(final EntityPrivGrant pEntityPrivGrant) {
		setRef("entityPrivGrant", pEntityPrivGrant);
	}

	/**
	 * This reference has no inverse, so an attribute does not list the grants made on it.
	 */
	@MdaRef(name = "AttributePrivGrantReferencesAttribute", type = RefType.MANDATORY_PROP)
	public AbstractAttribute getAttribute() {
		return getRef("attribute");
	}

	public void setAttribute(final AbstractAttribute pAttribute) {
		setRef("attribute", pAttribute);
	}

	/**
	 * @return the objects of the model that attribute may be set to
	 */
	public List<AbstractAttribute> getAttributeCandidates() {
		// With no work unit there is nothing to offer. Otherwise every AbstractAttribute is
		// offered, not only those of the granted entity.
		return getWorkUnit() == null ? Collections.<AbstractAttribute> emptyList() : getWorkUnit().getObjects(AbstractAttribute.class, null);
	}
}
