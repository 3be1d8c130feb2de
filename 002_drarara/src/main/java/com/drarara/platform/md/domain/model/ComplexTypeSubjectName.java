package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The display name of the values of a complex type.
 */
public class ComplexTypeSubjectName extends AbstractSubjectName {

	/**
	 * Creates a new ComplexTypeSubjectName in the given object manager, or rebuilds a loaded one.
	 */
	public ComplexTypeSubjectName(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The complex type owns this name; the inverse is the complexTypeSubjectNames list of
	 * ComplexType.
	 */
	@MdaRef(name = "ComplexTypeHasSubjectName", type = RefType.OWNERSHIP_PROP, inverse = "complexTypeSubjectNames")
	public ComplexType getComplexType() {
		return getRef("complexType");
	}

	public void setComplexType(final ComplexType pComplexType) {
		setRef("complexType", pComplexType);
	}
}
