package com.drarara.commons.util.lang;

/**
 * A key, on the left, and its value, on the right.
 */
public class Entry<L, R> extends Pair<L, R> {

	/**
	 * Kept at 1 as long as the serialized form of an Entry stays the same.
	 */
	private static final long serialVersionUID = 1L;

	public Entry(L pLeft, R pRight) {
		super(pLeft, pRight);
	}
}
