/*
 * Holds a negated condition as a node wrapping the inner condition, set once at construction; the
 * negation covers the whole inner condition.
 */
package com.drarara.platform.language.semql.elements;

/**
 * The negation of a condition ({@code not c}).
 */
public class NotCondition extends SemQLElement implements ICondition {

	private static final long serialVersionUID = 1L;

	private final ICondition mCondition;

	public NotCondition(ICondition pCondition, Position pPosition) {
		super(pPosition);
		mCondition = pCondition;
	}

	public ICondition getCondition() {
		return mCondition;
	}
}
