package com.drarara.platform.language.semql.attributes;

/**
 * Places an attribute of another provider under a new parent (for example under an alias), so
 * that its qualified name starts with the new parent's.
 */
public class ReParentingAttribute extends SemQLAttrWrapper {

	public ReParentingAttribute(ISemQLAttr pNewParent, ISemQLAttr pWrappedAttribute) {
		// Name and type come from the wrapped attribute; only the parent differs.
		super(pNewParent, pWrappedAttribute);
	}
}
