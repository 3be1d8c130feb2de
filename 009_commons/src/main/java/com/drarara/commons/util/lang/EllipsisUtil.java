package com.drarara.commons.util.lang;

/**
 * Shortens texts for display.
 */
public final class EllipsisUtil {

	public static final String ELLIPSIS = "..."; //$NON-NLS-1$

	private EllipsisUtil() {
	}

	/**
	 * @return pText if it holds pMaxLength characters or less, else its start followed by an
	 *         ellipsis, pMaxLength characters in all
	 */
	public static String ellipsisEnd(String pText, int pMaxLength) {
		// Null, and text that already fits, are returned unchanged.
		if (pText == null || pText.length() <= pMaxLength) {
			return pText;
		}
		// When pMaxLength leaves no room past the ellipsis, the text is cut with no ellipsis. A
		// negative length gives the empty string.
		if (pMaxLength <= ELLIPSIS.length()) {
			return pText.substring(0, Math.max(0, pMaxLength));
		}
		// For example, "abcdefgh" with 6 gives "abc...".
		return pText.substring(0, pMaxLength - ELLIPSIS.length()) + ELLIPSIS;
	}
}
