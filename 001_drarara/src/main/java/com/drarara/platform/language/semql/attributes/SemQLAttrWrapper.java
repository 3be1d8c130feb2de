/*
 * Copies the wrapped attribute's name and type while taking a new parent, so the qualified name
 * follows the new parent's. Equality adds the wrapped attribute to the base check.
 */
package com.drarara.platform.language.semql.attributes;

import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionWrapper;

/**
 * An attribute standing for another one (the wrapped attribute) at another place of the tree.
 */
public abstract class SemQLAttrWrapper extends AbstractSemQLAttr implements SemQLAttributeExpressionWrapper {

	private final ISemQLAttr mWrappedAttribute;

	protected SemQLAttrWrapper(ISemQLAttr pParentAttr, ISemQLAttr pWrappedAttribute) {
		super(pParentAttr, pWrappedAttribute.getName(), pWrappedAttribute.getAttributeType());
		mWrappedAttribute = pWrappedAttribute;
	}

	@Override
	public ISemQLAttr getWrappedAttribute() {
		return mWrappedAttribute;
	}

	@Override
	public boolean equals(Object pObj) {
		// The cast runs only after super.equals has confirmed the same class.
		return super.equals(pObj) && mWrappedAttribute.equals(((SemQLAttrWrapper) pObj).mWrappedAttribute);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + mWrappedAttribute.hashCode();
	}
}
