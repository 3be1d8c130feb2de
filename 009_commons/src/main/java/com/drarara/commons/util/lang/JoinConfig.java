package com.drarara.commons.util.lang;

/**
 * Bounds a join of {@link StringUtils}: at most a number of elements are joined, and a text marks
 * that the others were left out.
 */
public class JoinConfig {

	private final int mMaxElements;

	private final String mTruncationText;

	/**
	 * @param pMaxElements the number of elements joined at most
	 * @param pTruncationText appended after the last joined element when elements were left out
	 */
	public JoinConfig(int pMaxElements, String pTruncationText) {
		// The long check returns the int it was given, so the cast back loses nothing. Zero is
		// accepted.
		mMaxElements = (int) Assert.assertArgumentPositive(pMaxElements, "pMaxElements"); //$NON-NLS-1$
		// May be null. That is kept as given.
		mTruncationText = pTruncationText;
	}

	public int getMaxElements() {
		return mMaxElements;
	}

	public String getTruncationText() {
		return mTruncationText;
	}
}
