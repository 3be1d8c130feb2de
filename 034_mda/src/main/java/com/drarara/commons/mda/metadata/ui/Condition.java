package com.drarara.commons.mda.metadata.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A condition on an object, as a Groovy expression on {@code it}, with the properties it reads so
 * that it is evaluated again when one of them changes.
 */
public final class Condition {

	private final String mExpression;
	private final String[] mDependencies;

	private Condition(String pExpression, String[] pDependencies) {
		mExpression = pExpression;
		mDependencies = pDependencies;
	}

	/**
	 * @param pExpression a Groovy boolean expression on {@code it}
	 * @param pDependencies the properties (or dotted paths) the expression reads
	 */
	public static Condition partialCondition(String pExpression, String... pDependencies) {
		// A null varargs array gives no dependencies. The array is cloned so later changes by the
		// caller do not reach the condition.
		return new Condition(pExpression, pDependencies == null ? new String[0] : pDependencies.clone());
	}

	/**
	 * @return the condition that holds when both hold
	 */
	public static Condition and(Condition pFirst, Condition pSecond) {
		// Duplicates are dropped and first-seen order is kept.
		Set<String> dependencies = new LinkedHashSet<String>();
		for (String d : pFirst.mDependencies) {
			dependencies.add(d);
		}
		for (String d : pSecond.mDependencies) {
			dependencies.add(d);
		}
		// The parentheses keep each side's precedence: "a || b" and "c" gives "(a || b) && (c)".
		return new Condition("(" + pFirst.mExpression + ") && (" + pSecond.mExpression + ")", //$NON-NLS-1$ //$NON-NLS-2$
				dependencies.toArray(new String[0]));
	}

	public String getExpression() {
		return mExpression;
	}

	public String[] getDependencies() {
		// A copy, so callers cannot change the condition's dependencies.
		return mDependencies.clone();
	}

	@Override
	public String toString() {
		return mExpression;
	}
}
