package com.drarara.platform.language.semql.elements;

import java.io.Serializable;

/**
 * The place of a parsed element in the SemQL text: the index of its first and of its last
 * character (both inclusive), or -1 when the element was not parsed from a text.
 */
public final class Position implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The position of elements that were built by code rather than parsed.
	 */
	public static final Position UNKNOWN_POSITION = new Position(-1, -1);

	private final int mStartIndex;
	private final int mStopIndex;

	public Position(int pStartIndex, int pStopIndex) {
		mStartIndex = pStartIndex;
		mStopIndex = pStopIndex;
	}

	public int getStartIndex() {
		return mStartIndex;
	}

	public int getStopIndex() {
		return mStopIndex;
	}

	public boolean isUnknown() {
		// Only the start is tested. UNKNOWN_POSITION has both indexes at -1.
		return mStartIndex < 0;
	}

	/**
	 * The position running from the start of this one to the stop of the given one.
	 */
	public Position to(Position pLast) {
		if (isUnknown()) {
			// An unknown start cannot anchor a span, so the other position is returned as it is,
			// even when it is null.
			return pLast;
		}
		if (pLast == null || pLast.isUnknown()) {
			return this;
		}
		return new Position(mStartIndex, pLast.mStopIndex);
	}

	/**
	 * @return the text of the element in the SemQL text it was parsed from
	 */
	public String substring(String pSemQL) {
		// The stop index is inclusive, hence the + 1: [3..7] yields five characters. An unknown
		// position throws StringIndexOutOfBoundsException.
		return pSemQL.substring(mStartIndex, mStopIndex + 1);
	}

	@Override
	public String toString() {
		return "[" + mStartIndex + ".." + mStopIndex + "]";
	}
}
