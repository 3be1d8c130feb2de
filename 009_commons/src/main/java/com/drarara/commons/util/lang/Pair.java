/*
 * Holds two changeable values, left and right, with equality and hashing built from both through
 * null-safe comparison, so a pair can key a map only while it is not changed.
 */
package com.drarara.commons.util.lang;

import java.io.Serializable;

/**
 * Two values, left and right. Pairs are equal when both their values are equal.
 */
public class Pair<L, R> implements Serializable {

	private static final long serialVersionUID = 1L;

	private L mLeft;

	private R mRight;

	public Pair() {
	}

	public Pair(L pLeft, R pRight) {
		mLeft = pLeft;
		mRight = pRight;
	}

	public static <L, R> Pair<L, R> create(L pLeft, R pRight) {
		return new Pair<L, R>(pLeft, pRight);
	}

	public L getLeft() {
		return mLeft;
	}

	public void setLeft(L pLeft) {
		mLeft = pLeft;
	}

	public R getRight() {
		return mRight;
	}

	public void setRight(R pRight) {
		mRight = pRight;
	}

	@Override
	public boolean equals(Object pObj) {
		if (this == pObj) {
			return true;
		}
		// The instanceof test admits subclasses, so an Entry and a Pair holding equal values are
		// equal.
		if (!(pObj instanceof Pair)) {
			return false;
		}
		Pair<?, ?> other = (Pair<?, ?>) pObj;
		return ObjectUtils.nullSafeEquals(mLeft, other.mLeft) && ObjectUtils.nullSafeEquals(mRight, other.mRight);
	}

	@Override
	public int hashCode() {
		// A null value counts as 0; for example, left hash 1 and right hash 2 give 31 * 1 + 2 =
		// 33.
		return 31 * (mLeft == null ? 0 : mLeft.hashCode()) + (mRight == null ? 0 : mRight.hashCode());
	}

	@Override
	public String toString() {
		return "(" + mLeft + ", " + mRight + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
