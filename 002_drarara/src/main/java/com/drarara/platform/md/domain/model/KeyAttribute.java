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
 * An attribute of a unique key, at its position in the key.
 */
@MdaClass(table = "MTA_MD_KEY_ATTRIBUTE")
public class KeyAttribute extends AbstractDomainSubject {

	/**
	 * Creates a new KeyAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public KeyAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public int getPosInKey() {
		// An unset position reads as 0, the same as an explicit 0.
		final Integer value = (Integer) get("posInKey");
		return value == null ? 0 : value;
	}

	public void setPosInKey(final int pPosInKey) {
		set("posInKey", pPosInKey);
	}

	/**
	 * Setting the key lists this attribute under the key's keyAttributes, the inverse named here.
	 */
	@MdaRef(name = "UniqueKeyHasAttributes", type = RefType.OWNERSHIP_PROP, inverse = "keyAttributes")
	public UniqueKey getKey() {
		return getRef("key");
	}

	public void setKey(final UniqueKey pKey) {
		setRef("key", pKey);
	}

	/**
	 * Mandatory: each position of the key must point at an attribute.
	 */
	@MdaRef(name = "KeyAttributeReferencesAbstractAttribute", type = RefType.MANDATORY_PROP)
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
		// Empty while detached from a work unit; the candidates are not narrowed here to the
		// attributes of the key's entity.
		return getWorkUnit() == null ? Collections.<AbstractAttribute> emptyList() : getWorkUnit().getObjects(AbstractAttribute.class, null);
	}
}
