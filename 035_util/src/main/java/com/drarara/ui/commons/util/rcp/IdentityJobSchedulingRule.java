package com.drarara.ui.commons.util.rcp;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Job rule that works based on identity rather than equivalence. Rules are
 * conflicting only when the same exact instance is added in multiple threads.
 *
 */
public class IdentityJobSchedulingRule implements ISchedulingRule {

	@Override
	public boolean contains(ISchedulingRule pRule) {
		// equals is not overridden, so this is identity: a rule only contains itself and never
		// another instance.
		return this.equals(pRule);
	}

	@Override
	public boolean isConflicting(ISchedulingRule pRule) {
		return this.equals(pRule);
	}
}
