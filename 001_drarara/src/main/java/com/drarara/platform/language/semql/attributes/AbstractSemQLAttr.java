/*
 * Holds the fixed parent link, name and type that concrete attributes share, and derives the
 * qualified name and the root-first path by walking the parent chain. Equality and hashing include
 * the parent, so they recurse up to the root.
 */
package com.drarara.platform.language.semql.attributes;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Base attribute holding its parent, name and type. Two attributes are equal when they are of the
 * same class, with the same name and type under equal parents.
 */
public abstract class AbstractSemQLAttr implements ISemQLAttr {

	private final ISemQLAttr mParentAttr;
	private final String mName;
	private final AttributeType mAttributeType;

	protected AbstractSemQLAttr(ISemQLAttr pParentAttr, String pName, AttributeType pAttributeType) {
		mParentAttr = pParentAttr;
		mName = pName;
		mAttributeType = pAttributeType;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getQualifiedName() {
		// The recursion ends at a root; for Name under Country under Customer it yields
		// Customer.Country.Name.
		if (mParentAttr == null) {
			return mName;
		}
		return mParentAttr.getQualifiedName() + "." + mName;
	}

	@Override
	public AttributeType getAttributeType() {
		return mAttributeType;
	}

	@Override
	public ISemQLAttr getParentAttr() {
		return mParentAttr;
	}

	@Override
	public List<ISemQLAttr> buildAttrPath() {
		final LinkedList<ISemQLAttr> path = new LinkedList<>();
		// Walking upward and inserting at the front puts the root first, e.g. [Customer, Country,
		// Name].
		for (ISemQLAttr attr = this; attr != null; attr = attr.getParentAttr()) {
			path.addFirst(attr);
		}
		return path;
	}

	@Override
	public boolean equals(Object pObj) {
		if (this == pObj) {
			return true;
		}
		// Exact class comparison, not instanceof, so attributes of different subclasses are never
		// equal, even with the same name, type and parent.
		if (pObj == null || pObj.getClass() != getClass()) {
			return false;
		}
		final AbstractSemQLAttr other = (AbstractSemQLAttr) pObj;
		return Objects.equals(mName, other.mName) && mAttributeType == other.mAttributeType
				&& Objects.equals(mParentAttr, other.mParentAttr);
	}

	@Override
	public int hashCode() {
		// The class is hashed too, matching the class check in equals.
		return Objects.hash(getClass(), mName, mAttributeType, mParentAttr);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + getQualifiedName() + ", " + mAttributeType + ")";
	}
}
