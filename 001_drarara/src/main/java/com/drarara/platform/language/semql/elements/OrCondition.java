package com.drarara.platform.language.semql.elements;

import java.util.Collections;
import java.util.List;

/**
 * Conditions of which one at least must hold ({@code c1 or c2 ...}).
 */
public class OrCondition extends SemQLElement implements ICondition {

	private static final long serialVersionUID = 1L;

	private final List<ICondition> mConditions;

	public OrCondition(List<ICondition> pConditions, Position pPosition) {
		super(pPosition);
		// Wraps the caller's list without copying it. The order is the written order of the
		// alternatives.
		mConditions = Collections.unmodifiableList(pConditions);
	}

	public List<ICondition> getConditions() {
		return mConditions;
	}
}
