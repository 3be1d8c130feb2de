/*
 * Parsed node for a conjunction, keeping its conditions in list order.
 */
package com.drarara.platform.language.semql.elements;

import java.util.Collections;
import java.util.List;

/**
 * Conditions that must all hold ({@code c1 and c2 ...}).
 */
public class AndCondition extends SemQLElement implements ICondition {

	private static final long serialVersionUID = 1L;

	private final List<ICondition> mConditions;

	public AndCondition(List<ICondition> pConditions, Position pPosition) {
		super(pPosition);
		// An unmodifiable view, not a copy: the list passed in stays shared.
		mConditions = Collections.unmodifiableList(pConditions);
	}

	public List<ICondition> getConditions() {
		return mConditions;
	}
}
