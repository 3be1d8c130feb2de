package com.drarara.commons.util.lang;

import java.io.Serializable;

/**
 * A property that a {@link PropertyComparator} sorts on, and its direction.
 */
public class SortProp implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mPropName;

	private final boolean mAscending;

	public SortProp(String pPropName, boolean pAscending) {
		mPropName = Assert.assertArgumentHasText(pPropName, "pPropName"); //$NON-NLS-1$
		mAscending = pAscending;
	}

	/**
	 * @param pSortSpec a property name, prefixed with '-' for a descending order
	 */
	public static SortProp parse(String pSortSpec) {
		// The spec is trimmed before its prefix is checked, so " -name" gives "name", descending.
		String spec = Assert.assertArgumentHasText(pSortSpec, "pSortSpec").trim(); //$NON-NLS-1$
		return spec.startsWith("-") ? new SortProp(spec.substring(1), false) : new SortProp(spec, true); //$NON-NLS-1$
	}

	public String getPropName() {
		return mPropName;
	}

	public boolean isAscending() {
		return mAscending;
	}

	@Override
	public boolean equals(Object pObj) {
		return pObj instanceof SortProp && ((SortProp) pObj).mPropName.equals(mPropName) && ((SortProp) pObj).mAscending == mAscending;
	}

	@Override
	public int hashCode() {
		// The low bit holds the direction, so the two directions of one name always hash
		// differently. Doubling keeps that bit 0 even when it overflows.
		return mPropName.hashCode() * 2 + (mAscending ? 1 : 0);
	}

	@Override
	public String toString() {
		// This gives back the spec that parse reads, with the '-' prefix for a descending order.
		return mAscending ? mPropName : "-" + mPropName; //$NON-NLS-1$
	}
}
