/*
 * Pairs a domain class with a property name as an immutable value, built through create, for
 * looking up labels.
 */
package com.drarara.commons.mda.metadata;

import java.util.Objects;

/**
 * Names a property of a domain class, to look up its labels in a {@link MetaModel}.
 */
public final class MdaPropertyHandle {

	private final Class<?> mObjectClass;
	private final String mPropertyName;

	private MdaPropertyHandle(Class<?> pObjectClass, String pPropertyName) {
		mObjectClass = pObjectClass;
		mPropertyName = pPropertyName;
	}

	public static MdaPropertyHandle create(Class<?> pObjectClass, String pPropertyName) {
		return new MdaPropertyHandle(pObjectClass, pPropertyName);
	}

	public Class<?> getObjectClass() {
		return mObjectClass;
	}

	public String getPropertyName() {
		return mPropertyName;
	}

	@Override
	public boolean equals(Object pObj) {
		// Class and name both decide equality, and hashCode uses the same two fields, so two
		// handles made separately for one property match as map keys.
		return pObj instanceof MdaPropertyHandle && mObjectClass.equals(((MdaPropertyHandle) pObj).mObjectClass)
				&& mPropertyName.equals(((MdaPropertyHandle) pObj).mPropertyName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mObjectClass, mPropertyName);
	}

	@Override
	public String toString() {
		// Uses the simple name only: a class Order with the property total prints as Order.total.
		return mObjectClass.getSimpleName() + "." + mPropertyName; //$NON-NLS-1$
	}
}
