package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * An attribute of a complex type.
 */
public class DefinitionAttribute extends AbstractAtomicAttribute {

	/**
	 * Creates a new DefinitionAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public DefinitionAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Ownership reference: the complex type lists this attribute through the inverse
	 * "definitionAttributes".
	 */
	@MdaRef(name = "ComplexTypeHasDefinitionAttributes", type = RefType.OWNERSHIP_PROP, inverse = "definitionAttributes")
	public ComplexType getComplexType() {
		return getRef("complexType");
	}

	public void setComplexType(final ComplexType pComplexType) {
		setRef("complexType", pComplexType);
	}
}
