package com.drarara.mdm.runtime.model.logical;

import java.util.Arrays;
import java.util.List;

/**
 * Type of access for an attribute
 */
public enum AttributeAccessType {

	/**
	 * The attribute is not visible or modifiable.
	 */
	DENIED,
	/**
	 * The attribute is read only.
	 */
	READ,
	/**
	 * The attribute is read / write-able.
	 */
	READ_WRITE;

	/**
	 * Returns the highest attribute access type based on two provided attribute
	 * access types.
	 *
	 * @param pAccessType1
	 *            the first access type to consider.
	 * @param pAccessType2
	 *            the second access type to consider.
	 * @return the highest access privilege of in the two passed types.
	 */
	public static AttributeAccessType maxPriv(AttributeAccessType pAccessType1, AttributeAccessType pAccessType2) {
		// The ranking relies on declaration order DENIED < READ < READ_WRITE, so reordering the
		// constants changes the result; for example, maxPriv(READ, DENIED) returns READ.
		final List<AttributeAccessType> values = Arrays.asList(values());
		// A null argument has index -1 and is ignored, but if both arguments are null, get(-1)
		// throws.
		final int idx = Math.max(values.indexOf(pAccessType1), values.indexOf(pAccessType2));
		return values.get(idx);
	}
}
