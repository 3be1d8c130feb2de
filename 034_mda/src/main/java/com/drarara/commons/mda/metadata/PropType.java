package com.drarara.commons.mda.metadata;

/**
 * The type of the values of a property: its Java class and, for a string, its maximal length.
 */
public class PropType {

	private final Class<?> mJavaClass;
	private final int mLength;
	private final boolean mLob;

	public PropType(Class<?> pJavaClass, int pLength, boolean pLob) {
		mJavaClass = pJavaClass;
		mLength = pLength;
		mLob = pLob;
	}

	public Class<?> getJavaClass() {
		return mJavaClass;
	}

	/**
	 * @return true for a string of a bounded length, whose input is then limited to that length
	 */
	public boolean isLengthValidatable() {
		// Example: String with length 40 is validatable, while length 5000 is lob from MetaModel
		// and so is not.
		return mJavaClass == String.class && mLength > 0 && !mLob;
	}

	/**
	 * @return the maximal length of the text of a value, null when it is not bounded
	 */
	public Integer getToStrMaxLen() {
		return isLengthValidatable() ? Integer.valueOf(mLength) : null;
	}

	@Override
	public String toString() {
		// The length shows even for a LOB or a type other than String, as in "String(40)".
		return mJavaClass.getSimpleName() + (mLength > 0 ? "(" + mLength + ")" : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
