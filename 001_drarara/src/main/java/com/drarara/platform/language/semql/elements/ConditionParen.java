/*
 * Keeps a parenthesized condition as its own node by wrapping the inner condition, which is set
 * once at construction and never changed.
 */
package com.drarara.platform.language.semql.elements;

/**
 * A condition between parentheses.
 */
public class ConditionParen extends SemQLElement implements ICondition {

	private static final long serialVersionUID = 1L;

	private final ICondition mCondition;

	public ConditionParen(ICondition pCondition, Position pPosition) {
		super(pPosition);
		mCondition = pCondition;
	}

	public ICondition getCondition() {
		return mCondition;
	}
}
